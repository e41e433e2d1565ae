import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The PrmConnectJDialog dialog holds:
 * 1. a field for the host name
 * 2. a field for the port number
 * 3. a read-only field showing the SSL status
 */
class PrmConnectJDialog extends PrmJDialog
{
    private boolean setFocusOnce_;

    public PrmConnectJDialog( Frame parentFrame, String title ) 
    {
	super(parentFrame, title);
    }

    private JTextField host_ = new JTextField(19);
    /**
     * Digits-only entry field for the port.
     */
    private WholeNumberField port_ = new WholeNumberField(0, 19);

    public void paint(Graphics g)
    {
		super.paint(g);
		// Only the first repaint after each display moves focus to the host field.
		if( !setFocusOnce_ ){

	    	host_.requestFocus();
	    	setFocusOnce_ = true;
		}

    }


    //
    // PUBLIC METHODS
    //

    /**
     * Sets the text of the dialog's fields and shows the dialog
     *
     * @param hostname default host name
     * @param port     default port
	 */
    public void getHostInfo(String hostname, int port)
    {
		JPanel connectPanel = new JPanel ();
        GridBagLayout layout = new GridBagLayout ();
		connectPanel.setLayout (layout);

        // labels and fields for the dialog's three rows
		JLabel[] label = new JLabel[3];
		JComponent[] data = new JComponent[3];

        // label for the first row, the host name
		JLabel hostLabel = new JLabel ("System hostname:");
		JLabel portLabel = new JLabel ("Port number:");
		hostLabel.setLabelFor( host_ );
		portLabel.setLabelFor( port_ );

		String isSSLprop = jprm.rmiSSL_;

		JLabel sslLabel = new JLabel ("SSL status:" );
		JTextField sslTextField = new JTextField( 19 );
		sslLabel.setLabelFor( sslTextField );
		sslTextField.setEditable(false);
		sslTextField.setBackground(Color.lightGray);
		// Only the exact text "false" shows disabled. Null or any other value shows enabled.
		if( isSSLprop != null && isSSLprop.equals("false") )
		{
	    	sslTextField.setText("disabled" );
	    	sslTextField.setForeground(Color.red);
		}
		else
		{
	    	sslTextField.setText("enabled" );
		}

		label[0] = hostLabel;
 		label[1] = portLabel;
		label[2] = sslLabel;

		data[0] = host_;
 		data[1] = port_;
		data[2] = sslTextField;

		//initialize fields to default values
		//
		host_.setText(hostname);
		// The default port is shown in decimal.
		port_.setText(Integer.toString(port));

 		// adds the labels and data to the dialog's panel.
		//
		Utils.addLabelTextRows( label,
								data,
								layout,
								connectPanel);

		getContentPane().add(connectPanel, BorderLayout.CENTER);

		//display window
		//
		pack ();
		setVisible(true);
		setFocusOnce_ = false;
    }

    public void getFocus()
    {
		host_.requestFocus();
    }

    public String getHostname()
    {
		return host_.getText();
    }

    /**
     * Returns the port, or 0 after showing an error. For example, "0" reports "must be greater
     * than 0". Empty text, text that is not a number, and anything above 2147483647 all throw
     * NumberFormatException and get the "less than 2147483647" message. Positive values such as
     * 70000 are returned unchanged.
     */
    public int getPort()
    {
		String value = port_.getText();
		int i = 0;
		try {

			i = Integer.parseInt( value );
			if( i <= 0 ) {
		
				JOptionPane.showMessageDialog( this, "Invalid port number.\nPort number must be greater than 0.", "Invalid Input", JOptionPane.ERROR_MESSAGE );
				i = 0;
			}
		}
		catch( java.lang.NumberFormatException nfe ) {
		
			JOptionPane.showMessageDialog( this, "Invalid port number.\nPort number must be less than 2147483647.", "Invalid Input", JOptionPane.ERROR_MESSAGE );
			i = 0;
		}
		return i;
    }

    protected void onHelp()
    {
	Utils.displayHelp("Connection_dialog", this);
    }
}

/*
 * Login dialog. getPasswordAuthentication builds rows for user name, password and a read-only SSL
 * status, pre-fills the user name and shows the dialog centred on screen; getUser and getPasswd
 * then read what was entered. paint moves keyboard focus to the user name field once per display,
 * with setFocusOnce_ as the guard that is reset after showing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PrmAuthenticator extends PrmJDialog
{
    private boolean setFocusOnce_;

    public PrmAuthenticator( Frame parentFrame, String title ) 
    {
	super(parentFrame, title);
    }

    public void paint(Graphics g)
    {
	super.paint(g);
	// Only the first repaint after each display moves focus to the user name field.
	if( !setFocusOnce_ ){
	    
	    username_.requestFocus();
	    setFocusOnce_ = true;
	}
	
    }

    /**
     * Field initializers run before the constructor body, so both fields exist by the time paint
     * or getPasswordAuthentication uses them.
     */
    private JTextField username_ = new JTextField( 20 );
    private JPasswordField password_ = new JPasswordField( 20 );
    
    public String getUser()
    {
	return username_.getText();
    }
    public String getPasswd()
    {
	// Copies the password characters into a new String on each call.
	return new String(password_.getPassword());
    }

    public void getPasswordAuthentication( String user )
    {
	JPanel AuthPanel = new JPanel ();
        GridBagLayout layout = new GridBagLayout ();
	AuthPanel.setLayout (layout);

	JLabel[] label = new JLabel[3];
	JComponent[] data = new JComponent[3];

	JLabel userLabel = new JLabel ("User name:");
	userLabel.setLabelFor( username_ );
	
	JLabel passwordLabel = new JLabel ("Password:");
	passwordLabel.setLabelFor( password_ );

	password_.setEchoChar('*');

	String isSSLprop = jprm.rmiSSL_;

	JLabel sslLabel = new JLabel ("SSL status:" );
	JTextField sslTextField = new JTextField( 20 );
	sslLabel.setLabelFor( sslTextField );
	sslTextField.setEditable(false);
	sslTextField.setBackground(Color.lightGray);
	// Only the exact value "false" shows disabled; null or any other value shows enabled.
	if( isSSLprop != null && isSSLprop.equals("false") )
	{
	    sslTextField.setText("disabled" );
	    sslTextField.setForeground(Color.red);
	}
	else
	{
	    sslTextField.setText("enabled" );
	}


	Dimension userDim = username_.getPreferredSize();
	Dimension passwordDim = password_.getPreferredSize();
	// Widens the password field to the user field's preferred size when that one is wider, so the
	// two rows line up.
	if (userDim.getWidth() > passwordDim.getWidth())
	{
	    password_.setMinimumSize(userDim);
	    password_.setPreferredSize(userDim);
	    password_.setFont(username_.getFont());
	}
	 
	label[0] = userLabel;
 	label[1] = passwordLabel;
	label[2] = sslLabel;

 	data[0] = username_;
 	data[1] = password_;
	data[2] = sslTextField;


	//initialize fields to default values
	//
	username_.setText(user);
	Utils.addLabelTextRows (label, 
				data, 
				layout, 
				AuthPanel);

	getContentPane().add(AuthPanel, BorderLayout.CENTER);

	//display window
	//
	pack ();
	setLocationRelativeTo(null); // sets to screen center
	setVisible(true);
	// The reset runs only after setVisible returns, which re-arms the focus request for the next
	// paint.
	setFocusOnce_ = false;
    }

    protected void onHelp()
    {
	Utils.displayHelp("Authorization_dialog", this);
    }
}

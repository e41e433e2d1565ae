/*
 * A dialog that asks for one path. The constructor stores the prompt and help key and makes a
 * 32-column field, promptForFilename lays out one label-and-field row and shows the dialog, and
 * getFilename returns the field's text. paint and promptForFilename share the setFocusOnce_ flag.
 */
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class FilenameDib extends PrmJDialog {
	private String title_;
	private String prompt_;
	private JTextField pathname_;
	private String helpString_;

	/**
	 * False until paint has moved focus to the path field; a boolean field starts false, so the
	 * first paint after construction also requests focus.
	 */
	private boolean setFocusOnce_;

	public void
	paint(Graphics g) {
		super.paint(g);
		// Only the first repaint after each display moves focus to the path field.
		if (!this.setFocusOnce_) {
			pathname_.requestFocus();
			this.setFocusOnce_ = true;
		}
	}
    
        protected void onHelp() {
                Utils.displayHelp(helpString_,this);
        }

	public FilenameDib(Frame parent, String title, String prompt, String helpString) {
		super(parent, title);

		this.title_ = title;
		this.prompt_ = prompt;
                this.helpString_ = helpString;

		pathname_ = new JTextField(32);
	}

	public void
	promptForFilename() {
		JLabel[] labels = new JLabel[1];
                JTextField[] textFields = new JTextField[1];
                JLabel prompt;
                JPanel panel;
                GridBagLayout gridBag;

		// Create panel, install and initialize 1 row of data
        	panel = new JPanel();
	
		gridBag = new GridBagLayout();
		panel.setLayout(gridBag);

		prompt = new JLabel( prompt_ );
		prompt.setLabelFor( pathname_ );
                labels[0] = prompt;
                textFields[0] = pathname_;
                Utils.addLabelTextRows( labels, textFields, gridBag, panel );

		this.getContentPane().add( panel, "Center" );
		this.pack();
		this.setVisible(true);
		// Cleared after showing, so the next paint requests focus again.
		this.setFocusOnce_ = false;
	}

	public void
	getFocus() {
		pathname_.requestFocus();
	}

	public String
	getFilename() {
		return( this.pathname_.getText() );
	}

} /* END class FilenameDib */

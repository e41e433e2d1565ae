/*
 * Dialog that asks for a whole-number interval. The constructor seeds the field with initValue,
 * promptForInterval lays out one labelled row and shows the dialog, and getInterval reads the
 * field afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class PollingDib extends PrmJDialog
{
    private String title_;
    private String prompt_;
    private String helpString_;
    private WholeNumberField intv_;
    private String initValue_;

    protected void onHelp()
    {
	Utils.displayHelp(helpString_, this);
    }

    public PollingDib(Frame parentFrame, String title, String prompt, String helpString, String initValue )
    {
	super(parentFrame, title);

	title_ = title;
	prompt_ = prompt;
	helpString_ = helpString;
	initValue_ = initValue;

	intv_ = new WholeNumberField(0, 5);
	intv_.setText(initValue_);
    }

    public void promptForInterval()
    {
	JPanel intervalPanel = new JPanel ();
	GridBagLayout layout = new GridBagLayout ();
	intervalPanel.setLayout (layout);

	JLabel[] label = new JLabel[1];
	WholeNumberField[] data = new WholeNumberField[1];

	JLabel l = new JLabel (prompt_);
	l.setLabelFor (intv_);
	label[0] = l;
 	data[0] = intv_;
	
	Utils.addLabelTextRows (label, 
				data, 
				layout, 
				intervalPanel);

	// Each call adds another panel to the content pane.
	getContentPane().add(intervalPanel, BorderLayout.CENTER);

	//display window
	//
	pack ();
	setVisible(true);
    }

    public String getInterval()
    {
	// Returns the raw text unparsed; callers convert it themselves.
	return intv_.getText();
    }
}

/*
 * Abstract base for dialogs with a bottom row of three equal-width buttons. Each button's action
 * command is its label, and actionPerformed dispatches by matching it against lbls_: the first
 * label calls onOkay, the second sets wasCanceled_ and calls onCancel, and the third calls onHelp.
 * Closing the window also takes the cancel path, and Enter-key listeners feed synthetic events
 * into the same dispatcher. Frame-parented dialogs are modal, while the Dialog-parented
 * constructor passes no modal flag.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class PrmJDialog extends JDialog
		implements ActionListener
{
	JButton okButton_;
	JButton cancelButton_;
	JButton helpButton_;
	/**
	 * Set by Cancel or window close; after init nothing in this class clears it.
	 */
	boolean wasCanceled_;
	/**
	 * Labels in button order; any array passed in needs at least three entries, since
	 * createButtonPanel reads indexes 0 to 2.
	 */
	String[] lbls_;

	static String[] defaultLbls_ = { "OK", "Cancel", "Help", };

	private void init(String[] nlbls)
	{
		setLocationRelativeTo(null);

		getContentPane().setLayout(new BorderLayout(5,5));
		// The buttons must exist before addDefaultKeyHandlers below, which attaches listeners to
		// them.
		getContentPane().add(createButtonPanel(nlbls), BorderLayout.SOUTH);
		wasCanceled_ = false;
		lbls_ = nlbls;
		addDefaultKeyHandlers();

		// Closing through the title bar counts as Cancel, so isCanceled then reports true.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				wasCanceled_ = true;
				onCancel();
			}
		});
	}

	public PrmJDialog(Frame parent, String title)
	{ 
		this(parent, title, defaultLbls_);
	}

	public PrmJDialog(Dialog parent, String title)
	{
		super(parent, title);
		init(defaultLbls_);
	}

	public PrmJDialog(Frame parent, String title, String[] nlbls)
	{ 
		super(parent, title, true);
		init(nlbls);
	}

	protected JButton createButton(String label)
	{ 
		JButton b = new JButton(label, null);
		// The label doubles as the command, which actionPerformed compares with lbls_.
		b.setActionCommand(label);
		b.addActionListener(this);
		return b;
	}

	protected JPanel createButtonPanel(String[] nlbls)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		okButton_ = createButton(nlbls[0]);
		cancelButton_ = createButton(nlbls[1]);
		helpButton_ = createButton(nlbls[2]);

		Dimension d1 = okButton_.getPreferredSize();
		Dimension d2 = cancelButton_.getPreferredSize();
		Dimension d3 = helpButton_.getPreferredSize();
		// Takes the whole preferred size of the widest button, with earlier buttons winning ties;
		// for example, widths 40, 60 and 50 give the Cancel size, height included, to all three.
		Dimension dim =
			(d1.getWidth()>=d2.getWidth() && d1.getWidth()>=d3.getWidth())?
				d1:
				((d2.getWidth()>=d1.getWidth() && d2.getWidth()>=d3.getWidth())?
					d2:d3);
		okButton_.setPreferredSize(dim);
		cancelButton_.setPreferredSize(dim);
		helpButton_.setPreferredSize(dim);

		panel.add(okButton_);
		panel.add(cancelButton_);
		panel.add(helpButton_);
		return panel;
	}

	// Enter-key handling for the dialog and its buttons;
	// skipped under the Windows look and feel
	protected void addDefaultKeyHandlers()
	{
		if (Utils.getWinLookAndFeel()) return;
		
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Enter released on the dialog while no button has focus acts as OK.
				if(e.getKeyCode()==KeyEvent.VK_ENTER &&
					!okButton_.hasFocus() && !cancelButton_.hasFocus() &&
					!helpButton_.hasFocus())
				{
					actionPerformed(new ActionEvent(okButton_,
						-1, lbls_[0]));
				}
			}
		});

		okButton_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Enter on a focused button fires that button's own command.
				if(e.getKeyCode()==KeyEvent.VK_ENTER &&
					okButton_.hasFocus())
				{
					actionPerformed(new ActionEvent(okButton_,
						-1, lbls_[0]));
				}
			}
		});

		cancelButton_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER &&
					cancelButton_.hasFocus())
				{
					actionPerformed(new ActionEvent(cancelButton_,
						-1, lbls_[1]));
				}
			}
		});

		helpButton_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER &&
					helpButton_.hasFocus())
				{
					actionPerformed(new ActionEvent(helpButton_,
						-1, lbls_[2]));
				}
			}
		});
	}

	public boolean isCanceled()
	{ return wasCanceled_; }

	public void actionPerformed(ActionEvent evt)
	{
		String cmd = evt.getActionCommand();

		// If two labels are equal, the first matching branch wins.
		if (cmd.equals(lbls_[0])) { onOkay(); }
		else if (cmd.equals(lbls_[1]))
		{
			wasCanceled_ = true;
			onCancel();
		}
		else if (cmd.equals(lbls_[2])) { onHelp(); }
	}

	protected abstract void onHelp();

	protected void onOkay()
	{ dispose(); }

	protected void onCancel()
	{ dispose(); }
}

/*
 * Modal message dialog that shows text in a scrolling, wrapping text area, with a single OK button
 * that closes it. The second constructor adds a "Do not show this message again" check box tied to
 * a message id. Because each constructor ends with setVisible(true) on a modal dialog, it returns
 * only after the dialog is closed. OK clicks, and Enter key releases outside the Windows look and
 * feel, both go through actionPerformed.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class ScrollMsgs extends JDialog implements ActionListener
{
	JButton okButton_;
	private JCheckBox notShowAgainCB_ = null;
	private int msgId_ = 0;

	ScrollMsgs(Frame owner, String title, String docString)
	{ 
		super(owner, title, true); 
		// No check box here, so actionPerformed changes no show-again setting for this dialog.
		notShowAgainCB_ = null;

		getContentPane().setLayout(new BorderLayout(2,2));
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		MsgDocument doc = new MsgDocument(this, docString);
		JTextArea  textArea = new JTextArea(doc);
		textArea.setRows(4);
		textArea.setColumns(80);
		textArea.setLineWrap(true);
		JScrollPane scrollArea = new JScrollPane(textArea);
		// Without the check box, the text area takes the center of the layout.
		getContentPane().add(scrollArea, BorderLayout.CENTER);

		addDefaultKeyHandlers();

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	ScrollMsgs(Frame owner, String title, String docString, int msgId)
	{ 
		super(owner, title, true); 

		/*
		 * msgId selects which "show again" setting the check box
		 * turns off; an unknown id (such as zero) turns off none.
		 */
		msgId_ = msgId;
		notShowAgainCB_ = new JCheckBox("Do not show this message again", false);

		getContentPane().setLayout(new BorderLayout(2,2));
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		MsgDocument doc = new MsgDocument(this, docString);
		JTextArea  textArea = new JTextArea(doc);
		textArea.setRows(4);
		textArea.setColumns(80);
		textArea.setLineWrap(true);
		JScrollPane scrollArea = new JScrollPane(textArea);
		// The text area moves to the north so that the check box can take the center, above the OK
		// button in the south.
		getContentPane().add(scrollArea, BorderLayout.NORTH);
		getContentPane().add(notShowAgainCB_, BorderLayout.CENTER);

		addDefaultKeyHandlers();

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	protected JButton createButton(String name)
	{
		JButton b = new JButton(name, null);
		// The action command equals the button text; actionPerformed acts only on "OK".
		b.setActionCommand(name);
		b.addActionListener(this);
		return b;
	}

	protected JPanel createButtonPanel()
        {
		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout());
		okButton_ = createButton("OK");
		pnl.add(okButton_);
		return pnl;
	}

	/*
	 * Read-only document: the text is inserted once through the
	 * superclass and later inserts are ignored.
	 */
	private static class MsgDocument extends PlainDocument
	{
		private final ScrollMsgs scrollMsgs;
    
		MsgDocument(ScrollMsgs scrollMsgs, String msgs)
		{
			this.scrollMsgs = scrollMsgs;
			try
			{
			super.insertString(0, msgs, null);
			} catch (Exception ee) {}
		}

		public void insertString( int offset, String str, AttributeSet a)
		throws BadLocationException {}

	}

	protected void addDefaultKeyHandlers()
	{
		// The Enter-key handler is not installed under the Windows look and feel.
		if (Utils.getWinLookAndFeel() == true)
		return;

		addKeyListener(
		new KeyAdapter()
		{
			public void keyReleased(KeyEvent event)
			{
			if (event.getKeyCode() == KeyEvent.VK_ENTER) 
			{
			// Builds the same event that the OK button sends, so Enter goes through the same close
			// path.
			ScrollMsgs.this.actionPerformed(new ActionEvent(okButton_, -1, "OK"));
			}
			}
		}
		);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Default used only when there is no check box; in that case no setting is changed.
		boolean optVal = true;
		if (e.getActionCommand().equals("OK"))
		{
			if (notShowAgainCB_ != null)
			{
				optVal = notShowAgainCB_.isSelected();
				// The check box only takes effect for ADDMSG to MRGSUPPMSG, and only when it is ticked.
				if (optVal && msgId_ == Utils.ADDMSG)
					Utils.setShowAddAgain(false);
				else if (optVal && msgId_ == Utils.REMOVEMSG)
					Utils.setShowRemoveAgain(false);
				else if (optVal && msgId_ == Utils.PSETSUPPMSG)
					Utils.setShowPSETSuppAgain(false);
				else if (optVal && msgId_ == Utils.MRGSUPPMSG)
					Utils.setShowMRGSuppAgain(false);
			}
			// Every OK closes the dialog, whether or not a setting was changed.
			dispose();
		}
	}

}

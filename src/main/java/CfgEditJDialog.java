/*
 * Runs a modal editor for one system node's configuration repository. The constructor duplicates
 * the given repository, registers the dialog as edit-session owner on both repositories, and
 * builds six tabbed panels, each with its own Add, Modify and Remove buttons. Clicks and Enter
 * keys all arrive at actionPerformed, which dispatches on the action command to onAdd, onModify,
 * onRemove, onOkay, onCancel or onHelp. After each successful edit, fireRemoteChanged re-reads the
 * top-level configuration collections from rep_ and pushes them to every panel. OK validates and
 * keeps the edited copy; Cancel, closing the window or a remote shutdownEditSession destroys the
 * copy and restores the original's name.
 */
import PRM.EditSessionOwner;
import PRM.IPrmCfg;
import PRM.IPrmRepos;
import PRM.IPrmRsrc;

import RM.LibRmError;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Exported over RMI as an EditSessionOwner so that a remote server can call shutdownEditSession
 * back on it; modal to its parent frame.
 */
public class CfgEditJDialog
	extends JDialog
	implements ActionListener, EditSessionOwner
{

	/**
	 * Not final, so a caller can change the size before constructing a dialog; the constructor
	 * reads both values once in setSize.
	 */
	public static int INITIAL_WIDTH  = 800;	// pixels
	public static int INITIAL_HEIGHT = 500;	// pixels

	private Frame frame_;
	private JTabbedPane tabPane_;

	JButton okButton_;
	JButton cancelButton_;
	JButton helpButton_;

	/* for each tab there is an add, modify and remove button */
	private JButton[] addButton_;
	private JButton[] modButton_;
	private JButton[] delButton_;

	private PrmSystemNode sysNode_;

	/**
	 * rep_ holds the duplicate that every edit goes to, and repDup_ holds the repository passed
	 * in; onOkay or onCancel decides which of the two survives.
	 */
	private IPrmRepos rep_;
	private IPrmRepos repDup_;
	private String repName_;

	/**
	 * Indexed 0 Applications, 1 Disk Bandwidth, 2 Group/CPU, 3 Memory, 4 Users, 5 Compartments,
	 * matching the button arrays; the tab order differs, so tabs are located with indexOfComponent
	 * rather than by array index.
	 */
	private CfgEditJPanel[] panels_;

	/* remember state */
	Collection grpCfg_;
	Collection memCfg_;
	Collection dbwCfg_;
	Collection userCfg_;
	Collection applCfg_;
	Collection saferCfg_;
	Collection sharedCfg_;

	private IPrmRsrc memRsrc_;
	private IPrmRsrc dbwRsrc_;

	/**
	 * Read once at construction; the disk and memory flags disable their tabs, and the other two
	 * are passed into the group and memory panels.
	 */
	private boolean memSupp_,
					dbwSupp_,
					mrgSupp_,
					psetSupp_;

	/**
	 * getEvent gives the kind of edit (ADD, MODIFY, DELETE, SELECT) and getCfgType the
	 * configuration type; the dialog's own refresh and selection events pass ADD as the type with
	 * a null configuration.
	 */
	public static class EditEvent
	{
		public static final int ADD    = 1;
		public static final int MODIFY = 2;
		public static final int DELETE = 3;
		public static final int SELECT = 4;
		public static final int DELIM  = 5;

		private int eId_;
		private int type_;
		private IPrmCfg co_;

		public EditEvent(int eId, int type, IPrmCfg co) 
		{
			eId_ = eId;
			type_ = type;
			co_ = co;
		}
		public int getEvent() { return eId_; }
		public int getCfgType() { return type_; }
		public IPrmCfg getCfg() { return co_; }
	}

	public Frame getFrame() { return frame_; }

	public CfgEditJDialog(Frame parent, PrmSystemNode node, IPrmRepos rep)
		throws LibRmError, RemoteException
	{
		super(parent, true);

		/*
		 * The ability for a client to call shutdownEditSession needs to
		 * get to a remote (exported) JDialog interface since this 
		 * operation is a callback from a remote server.  This requires that
		 * we export the object explicitly.
		 */
		UnicastRemoteObject.exportObject(this, 0);

		frame_ = parent;
	
		sysNode_ = node;

		/* first dup the rep so we get a rep for the edit session */
		rep_ = rep.dup("jbak");
		// From here on rep_ is the fresh copy and repDup_ is the caller's original.
		repDup_ = rep;
		/* register ourself as the owner to this edit session */
		rep_.registerEditSessionOwner(this);
		repDup_.registerEditSessionOwner(this);
		repName_ = rep_.getName();

		getContentPane().setLayout(new BorderLayout(2, 2));
		// createButtonPanel must run before addDefaultKeyHandlers and before the panels are built,
		// because it allocates the button arrays that both of them read.
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		addDefaultKeyHandlers();

		tabPane_ = new JTabbedPane();

		dbwRsrc_ = sysNode_.getRsrcByType(3);
		memRsrc_ = sysNode_.getRsrcByType(2);
		
		dbwSupp_ = sysNode_.getIPrmSystem().getPrmSupportDISK();
		memSupp_ = sysNode_.getIPrmSystem().getPrmSupportMEM();
		mrgSupp_ = sysNode_.getIPrmSystem().getPrmSupportMRG();
		psetSupp_ = sysNode_.getIPrmSystem().getPrmSupportPSET();

		panels_ = new CfgEditJPanel[6];

		// Each panel receives its own tab's buttons; the south button panel holds only OK, Cancel
		// and Help, so the panels place the rest.
		panels_[0] = new ApplEditJPanel(this, 
							addButton_[0], modButton_[0], delButton_[0]);
		panels_[1] = new DbwEditJPanel(this, dbwRsrc_, 
							addButton_[1], modButton_[1], delButton_[1]);
		panels_[2] = new GroupEditJPanel(this, 
							sysNode_.getIPrmSystem(), 
							sysNode_.getAvailCPUs(), psetSupp_,
							addButton_[2], modButton_[2],
							delButton_[2]);
		panels_[3] = new MemEditJPanel(this, memRsrc_, 
							mrgSupp_, addButton_[3],
							modButton_[3], delButton_[3]);
		panels_[4] = new UserEditJPanel(this, addButton_[4], 
							modButton_[4], delButton_[4]);
		panels_[5] = new SAFEREditJPanel(this, 
							sysNode_.getIPrmSystem(), addButton_[5],
							modButton_[5], delButton_[5]);

		tabPane_.addTab("Applications", panels_[0]);
		tabPane_.addTab("Compartments", panels_[5]);
		tabPane_.addTab("Disk Bandwidth", panels_[1]);
		tabPane_.addTab("Group/CPU", panels_[2]);
		tabPane_.addTab("Memory", panels_[3]);
		tabPane_.addTab("Users", panels_[4]);

		if (dbwSupp_ == false)
			tabPane_.setEnabledAt(tabPane_.indexOfComponent(panels_[1]), false);
		if (memSupp_ == false)
			tabPane_.setEnabledAt(tabPane_.indexOfComponent(panels_[3]), false);

		// Initial full refresh: the event is not SELECT, so all collections are fetched and all
		// six panels are notified; the change listener is not yet attached, so selection changes
		// caused by the addTab calls reach no listener.
		fireRemoteChanged(rep_, new EditEvent(EditEvent.ADD, 
								EditEvent.ADD, null));
		/* add listener to know which panel gets selected to fire event */
		tabPane_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JTabbedPane mtab = (JTabbedPane)e.getSource();
				if (mtab != null) {
					CfgEditJPanel p = (CfgEditJPanel)
										mtab.getSelectedComponent();
					EditEvent fe = new EditEvent(EditEvent.SELECT,
										EditEvent.ADD, null);
					fireRemoteChanged(rep_, p, fe);
				}
			}
		});
		// Closing the window goes through onCancel, and DO_NOTHING_ON_CLOSE stops Swing from
		// hiding the dialog without that rollback.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		/* add the tab panel to the dialog window */
		getContentPane().add(tabPane_, BorderLayout.CENTER);
		setSize(INITIAL_WIDTH, INITIAL_HEIGHT);

		/* Sets the initial panel selected */
		tabPane_.setSelectedComponent(panels_[2]);
	}

	private void fireRemoteChanged(IPrmRepos rep, EditEvent e)
	{
		fireRemoteChanged(rep, null, e);
	}
	/**
	 * Refreshes the title, then, unless the event is SELECT, refetches type codes 1 through 7 into
	 * the cached fields in declaration order. A non-null exclude means only that panel is
	 * notified; otherwise all six are. Any exception, remote or from a panel, goes to
	 * jprm.HandleException, and any panels left in the loop are skipped.
	 */
	private void fireRemoteChanged(IPrmRepos rep, CfgEditJPanel exclude, EditEvent e)
	{
		try {
			setTitle(sysNode_.toString() + ": " + repName_);

			if (e.getEvent() != EditEvent.SELECT) {
				/* set the current state */
				grpCfg_	= rep.getHierTopCfgObjs(1);
				memCfg_	= rep.getHierTopCfgObjs(2);
				dbwCfg_	= rep.getHierTopCfgObjs(3);
				userCfg_	= rep.getHierTopCfgObjs(4);
				applCfg_	= rep.getHierTopCfgObjs(5);
				saferCfg_	= rep.getHierTopCfgObjs(6);
				sharedCfg_	= rep.getHierTopCfgObjs(7);
			}

			if (exclude != null)
				exclude.acceptRemoteChanged(rep_, 
					grpCfg_,
					memCfg_,
					dbwCfg_,
					userCfg_,
					applCfg_,
					saferCfg_,
					e);
			else 
				for (int i = 0; i < panels_.length; i++) 
					panels_[i].acceptRemoteChanged(rep_, 
										grpCfg_,
										memCfg_,
										dbwCfg_,
										userCfg_,
										applCfg_,
										saferCfg_,
										e);
			repaint();
		} catch (Exception x) {
			jprm.HandleException(x);
		}
	}

	/**
	 * Measures the widest label once and gives every button that preferred size, so that "OK" is
	 * as wide as "Add all missing". Only OK, Cancel and Help go into the returned panel. The
	 * per-tab buttons are created here, and the array length of 6 must match panels_.
	 */
	private final JPanel createButtonPanel() 
	{
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());

		Dimension d = createButton("Add all missing").getPreferredSize();
		okButton_ = createButton("OK");
		cancelButton_ = createButton("Cancel");
		helpButton_ = createButton("Help");
		okButton_.setPreferredSize(d);
		cancelButton_.setPreferredSize(d);
		helpButton_.setPreferredSize(d);

		p.add(okButton_);
		p.add(cancelButton_);
		p.add(helpButton_);

		addButton_ = new JButton[6];
		modButton_ = new JButton[6];
		delButton_ = new JButton[6];

		for (int i = 0; i < 6; i++) {
			// The disk and memory tabs get the label "Add all missing", which actionPerformed
			// treats the same as Add.
			if (i == 1 || i == 3) {	// DBW(i==1) and MEM(i==3)
				addButton_[i] = createButton("Add all missing");
			}
			else 
				addButton_[i] = createButton("Add");
			modButton_[i] = createButton("Modify");
			delButton_[i] = createButton("Remove");

			addButton_[i].setPreferredSize(d);
			modButton_[i].setPreferredSize(d);
			delButton_[i].setPreferredSize(d);
		}

		return p;
	}

	/**
	 * The action command equals the label, so the string comparisons in actionPerformed depend on
	 * these exact labels.
	 */
	private final JButton createButton(String name)
	{
		JButton b = new JButton(name, null);
		b.setActionCommand(name);
		b.addActionListener(this);
		return b;
	}

	/**
	 * Under the Windows look and feel, Enter handling is skipped entirely. Otherwise, releasing
	 * Enter on a focused button calls actionPerformed with that button's label as the command and
	 * id -1, the same as a click.
	 */
	protected void addDefaultKeyHandlers() {

		if (Utils.getWinLookAndFeel()) 
			return;

		okButton_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					if (okButton_.hasFocus()) {
						CfgEditJDialog.this.actionPerformed(new ActionEvent(
						okButton_, -1, "OK" ) );
					} 
				} 
			}
		});
		cancelButton_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					if (cancelButton_.hasFocus()) {
						CfgEditJDialog.this.actionPerformed(new ActionEvent(
						cancelButton_, -1, 
						"Cancel" ) );
					} 
				} 
			}
		});
		helpButton_.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					if (helpButton_.hasFocus()) {
						CfgEditJDialog.this.actionPerformed(new ActionEvent(
						helpButton_, -1, 
						"Help" ) );
					} 
				} 
			}
		});

		for (int i = 0; i < 6; i++) {
			// A fresh final local on each iteration lets each anonymous listener capture its own
			// button.
			final JButton button;
			if (i == 1 || i == 3) {	// dbw or mem
				button = addButton_[i];
				addButton_[i].addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.VK_ENTER) {
							if (button.hasFocus()) {
								CfgEditJDialog.this.actionPerformed(new ActionEvent(
								button, -1, 
								"Add all missing" ) );
							} 
						} 
					}
				});
			}
			else {
				button = addButton_[i];
				addButton_[i].addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.VK_ENTER) {
							if (button.hasFocus()) {
								CfgEditJDialog.this.actionPerformed(new ActionEvent(
								button, -1, 
								"Add" ) );
							} 
						} 
					}
				});
			}
			final JButton modButton = modButton_[i];
			modButton_[i].addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.VK_ENTER) {
						if (modButton.hasFocus()) {
							CfgEditJDialog.this.actionPerformed(new ActionEvent(
							modButton, -1, 
							"Modify" ) );
						} 
					} 
				}
			});
			final JButton delButton = delButton_[i];
			delButton_[i].addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.VK_ENTER) {
						if (delButton.hasFocus()) {
							CfgEditJDialog.this.actionPerformed(new ActionEvent(
							delButton, -1, 
							"Remove" ) );
						} 
					} 
				}
			});
		}
	}

	/**
	 * Called remotely on an RMI thread. invokeAndWait runs the rollback and jprm.reloadRemote on
	 * the event thread and blocks until they finish, so the remote call returns only after the
	 * rollback. Errors from the runnable are reported, and the notice is still queued afterwards,
	 * so it appears once the dialog has closed.
	 */
	public void shutdownEditSession(String clientHost)
	{
		/* use event dispatching to get out of a remote thread */
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					onCancel();

					jprm.reloadRemote();
				}
			});
		} catch (Exception e) {
			jprm.HandleException(e);
		}

		SwingUtilities.invokeLater(new ShutdownNotice(clientHost));
	}

	/*
	 * This class shows the session-overridden message on the EDT
	 */
	class ShutdownNotice implements Runnable 
	{
		String clientHost_;

		ShutdownNotice(String clientHost) {
			clientHost_ = clientHost;
		}
		public void run() {
			JOptionPane.showMessageDialog(null, 
			  "Your edit session has been overridden by another xprm GUI " +
			  "at host " + clientHost_ + ".",
				"User Information", JOptionPane.INFORMATION_MESSAGE);
		};
	};

	/**
	 * Okay Pressed
	 */	
	protected void onOkay() {

		// The edit is committed when validate returns null or isValid is true: the original's
		// session ends and it is destroyed with the node's credentials, and the copy's session
		// ends. If the result is valid with warnings, the warnings are shown and msgs is cleared
		// so the dialog closes. If it is invalid, msgs is kept and displayed, and the dialog stays
		// open with both repositories intact.
		Collection msgs = null;
		boolean isDestroyed = false;

		try {
			msgs = rep_.validate();

			if (msgs == null || rep_.isValid()) {
				repDup_.destroyEditSession();
				repDup_.destroy(sysNode_.getRmCred());
				rep_.destroyEditSession();
				isDestroyed = true;
				repDup_ = null;
				if (msgs != null)  {
					Utils.displayMsgs("Repository warnings", msgs);
					msgs = null;
				}
			}
		} catch (Exception x) {
			// If the exception comes before the commit completes, onCancel rolls back; once
			// isDestroyed is set the original is gone, so no rollback is attempted.
			jprm.HandleException(x);
			/* no point doing a cleanup if the edit session is already gone */
			if (isDestroyed == false)
				onCancel();
		}

		/* report errors if problems in repository */
		if (msgs != null) {
			Utils.displayMsgs("Repository invalid", msgs);
		}
		else {
			dispose();
			// With rep_ null, a later onCancel (for example from the window closing) skips the
			// repository steps.
			rep_ = null;
		}

	}
	/**
	 * A required-field check gates the action, and a null event means the panel changed nothing,
	 * so it only beeps; otherwise every panel gets a full refresh. Add is the only action that
	 * hands rep_ to the panel.
	 */
	protected void onAdd() {
		CfgEditJPanel p = (CfgEditJPanel) tabPane_.getSelectedComponent();

		if (p.VerifyRequired() == false)
			return;

		try {
			EditEvent e = p.doAdd(rep_);
			if (e == null)
				Toolkit.getDefaultToolkit().beep();
			else 
				fireRemoteChanged(rep_, e);
		} catch (Exception x) {
			jprm.HandleException(x);
			/* force refresh on error in case partial add had occured */
			p.forceRefreshOnError();
		}
	}
	protected void onModify() {
		CfgEditJPanel p = (CfgEditJPanel) tabPane_.getSelectedComponent();

		if (p.VerifyRequired() == false)
			return;

		try {
			EditEvent e = p.doModify();
			if (e == null)
				Toolkit.getDefaultToolkit().beep();
			else 
				fireRemoteChanged(rep_, e);
		} catch (Exception x) {
			jprm.HandleException(x);
			/* force refresh on error in case partial modify had occured */
			p.forceRefreshOnError();
		}
	}
	/**
	 * Assumes the Group/CPU tab is selected; any other panel makes the cast throw
	 * ClassCastException, which is caught like any other failure, reported, and followed by a
	 * panel refresh. No required-field check runs here.
	 */
	protected void onModifyPset(HierNodeBase mod, 
								String cname, 
								String grpName,
								String cpu_lim_min) 
	{
		CfgEditJPanel p = (CfgEditJPanel) tabPane_.getSelectedComponent();

		try {
			EditEvent e = ((GroupEditJPanel)p).doModifyPset(mod, 
										cname, grpName, cpu_lim_min);
			if (e == null)
				Toolkit.getDefaultToolkit().beep();
			else 
				fireRemoteChanged(rep_, e);
		} catch (Exception x) {
			jprm.HandleException(x);
			/* force refresh on error in case partial modify had occured */
			p.forceRefreshOnError();
		}
	}
	/**
	 * Unlike add and modify, no VerifyRequired check runs before removal.
	 */
	protected void onRemove() {
		CfgEditJPanel p = (CfgEditJPanel) tabPane_.getSelectedComponent();

		try {
			EditEvent e = p.doRemove();
			if (e == null)
				Toolkit.getDefaultToolkit().beep();
			else 
				fireRemoteChanged(rep_, e);
		} catch (Exception x) {
			jprm.HandleException(x);
			/* force refresh on error in case partial remove had occured */
			p.forceRefreshOnError();
		}
	}

	/**
	 * The rollback captures the copy's name before destroying the copy, then ends the original's
	 * session and renames the original to that name. The rep_ null check means repeated calls,
	 * such as a window close after OK, only hide and dispose. Exceptions are reported and the
	 * dialog still closes.
	 */
	protected void onCancel() {
		try {
			if (rep_ != null) {
				String name = rep_.getName();
				rep_.destroyEditSession();
				rep_.destroy(sysNode_.getRmCred());
				rep_ = null;

				repDup_.destroyEditSession();
				repDup_.rename(name);
			}
		} catch (Exception x) {
			jprm.HandleException(x);
		}
		setVisible(false);
		dispose();
	}
	protected void onHelp() {
		CfgEditJPanel p = (CfgEditJPanel) tabPane_.getSelectedComponent();
		p.doHelp();
	}

	/**
	 * The wait cursor stays up while the handler runs, because each handler runs synchronously
	 * before the cursor is restored. OK and Cancel both call jprm.reloadRemote afterwards, even
	 * when OK leaves the dialog open because the repository is invalid; an unknown command does
	 * nothing.
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();
		Cursor cur = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		if (cmd.equals("OK")) {
			onOkay();
			jprm.reloadRemote();
		} else if (cmd.equals("Add") || cmd.equals("Add all missing")) {
			onAdd();
		} else if (cmd.equals("Modify")) {
			onModify();
		} else if (cmd.equals("Remove")) {
			onRemove();
		} else if (cmd.equals("Cancel")) {
			onCancel();
			jprm.reloadRemote();
		} else if (cmd.equals("Help")) {
			setCursor(cur);	/* temporarily switch cursor */
			onHelp();
		}
		setCursor(cur);
	}
}

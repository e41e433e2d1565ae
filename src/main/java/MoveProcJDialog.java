/*
 * Builds a three-tab dialog that moves work into a process group by process id, by process group
 * id, or by user login. The constructor loads group names into grpStr_ before creating the tabs.
 * Each tab keeps a reference to the dialog and reads or writes its pid_, rsrc_ and grpStr_ fields
 * directly. Apply goes to whichever tab is selected, and closing the window releases the proxy and
 * ends the program.
 */
import PRM.IPrmCfg;
import PRM.IPrmRepos;
import PRM.IPrmRsrc;

import RM.LibRmError;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class MoveProcJDialog extends PrmJDialog
{
    private final static int INITIAL_HEIGHT = 300;
    private final static int INITIAL_WIDTH = 350;

    private JFrame frame_;
    private JTabbedPane tabPane_;
    private int pid_;
    private VisualProxy vp_;
    private IPrmRepos rep_;
    private IPrmRsrc rsrc_;
    /**
     * Starts as an empty array so the tabs still get a non-null list when the group lookup throws.
     */
    private String[] grpStr_ = new String[0];
    private Collection cfgGrp_;

    static String[] lbls_ = {"Apply", "Exit", "Help"};

    public MoveProcJDialog (JFrame pf, 
			    VisualProxy vp, 
			    IPrmRepos rep, 
			    IPrmRsrc rsrc, 
			    int pid)
    {
	super(pf, "Move Processes", lbls_);
	setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
	frame_ = pf;
	vp_ = vp;
	rep_ = rep;
	rsrc_ = rsrc;
	pid_ = pid;

	addWindowListener (new WindowAdapter()
	    {
		public void windowClosing (WindowEvent e)
		{
		    onCancel();
		}});

	//get all viable process group cfg's
	//
	try
	{
	    // Group names are read before the tabs are built because every tab constructor takes
	    // grpStr_. If the lookup throws, the error is reported and the tabs still get grpStr_ as
	    // it stands, empty if it was never filled.
	    cfgGrp_ = rep_.getLeafCfgObjs(1);
	    
	    int i = 0;
	    grpStr_ = new String[cfgGrp_.size()];
	    
	    for(; i < grpStr_.length; ++i)
	    {
		// The cast requires the returned collection to be a Vector; any other type throws
		// ClassCastException into the catch below. A null entry stops the loop and leaves the
		// remaining grpStr_ slots null.
		IPrmCfg a_prm_cfg = (IPrmCfg)((Vector)cfgGrp_).elementAt(i);
		if (a_prm_cfg == null) break;

		grpStr_[i] = a_prm_cfg.getGroup();	    
	    }
	}
	catch (Exception e) 
	{ 
	    jprm.HandleException(e); 
	}
	
	//show the tab panels
	//
	tabPane_ = new JTabbedPane();
	tabPane_.addTab("Process Id", new ProcIdJPanel(this, "Process Id"));
	tabPane_.addTab("Process Group", new ProcGrpJPanel(this, "Process Group"));
	tabPane_.addTab("User Login", new UserJPanel(this, "User Login"));
	getContentPane().add(tabPane_, java.awt.BorderLayout.CENTER);
    }
   
    protected void onHelp()
    {
	Utils.createHelpSet("help/PRM_GP_Help");
	Utils.displayHelp("Move_processes", this);
    }

    protected void onOkay()
    {
	// The apply request goes to whichever tab is showing, so every tab must be a MoveJPanel.
	MoveJPanel comp = (MoveJPanel)tabPane_.getSelectedComponent();
	comp.apply();
    }

    protected void onCancel()
    {
        vp_.release();
        // Exits the whole JVM, not just the dialog, after the proxy is released.
        java.lang.System.exit(0);
    }

    //for pid
    //
    private static class ProcIdJPanel extends MoveJPanel
    {
	private String topLbl_;
        private final MoveProcJDialog dialog;

	ProcIdJPanel(MoveProcJDialog dialog, String nm)
	{
	    super(nm, dialog.grpStr_);
            this.dialog = dialog;
	    
	    topLbl_ = nm;
	    // A positive pid given to the dialog pre-fills the id field; zero or a negative value
	    // leaves the field blank.
	    if (dialog.pid_ > 0)
		topField_.setText(Integer.toString(dialog.pid_));
	}
	
	void help(){}

	void doApply() throws LibRmError, RemoteException
	{
	    // Overwrites the dialog's shared pid_ with the typed value, and the process-group tab
	    // writes the same field. A value of zero or below skips the move.
	    dialog.pid_ = parseTopFieldAsInt(topLbl_);
	    if (dialog.pid_ > 0)
		dialog.rsrc_.moveProc(dialog.pid_, getGrpText(), true);
	}
    }
    
    //for process group
    //
    private static class ProcGrpJPanel extends MoveJPanel
    {
        private String topLbl_;
        private final MoveProcJDialog dialog;

	ProcGrpJPanel(MoveProcJDialog dialog, String nm)
	{
	    super(nm, dialog.grpStr_);
            this.dialog = dialog;
	    topLbl_ = nm;
	}
	
	void help(){}

	void doApply() throws LibRmError, RemoteException
	{
	    dialog.pid_ = parseTopFieldAsInt(topLbl_);
	    if (dialog.pid_ > 0)
		dialog.rsrc_.movePgrp(dialog.pid_, getGrpText(), true);
	}
    }

    //for user
    //
    private static class UserJPanel extends MoveJPanel
    {
        private final MoveProcJDialog dialog;

	UserJPanel(MoveProcJDialog dialog, String nm)
	{
	    super(nm, dialog.grpStr_);
            this.dialog = dialog;
	}
	
	void help(){}

	/**
	 * Passes the login text exactly as typed, with no check for empty input.
	 */
	void doApply() throws LibRmError, RemoteException
	{
            dialog.rsrc_.moveUser(topField_.getText(), 
				  getGrpText(), true);
	}
    }
}

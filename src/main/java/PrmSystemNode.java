/*
 * Presents one PRM system as a node whose right-hand view is a vertical split of two tables,
 * configuration files on top and resource managers below, plus Action, File and Help menus that
 * act on the selected row. The constructor resolves a credential, either local root access or a
 * password prompt, which the remote calls below pass along, and starts a Swing timer that calls
 * reloadRemote every refreshIntv_ seconds. createRHS must build the tables before refreshViews
 * fills them with fresh StatusTableModel instances, and setMenuStates keeps menu enablement in
 * step with the selections. Most repository actions share one pattern: fetch the edit session,
 * offer a lock override if it is not new, otherwise act and destroy the session, also after
 * failures. The static dibFlag blocks a second edit dialog across all nodes.
 */
import PRM.IPrmRepos;
import PRM.IPrmRsrc;
import PRM.IPrmSystem;
import PRM.IReposEditSession;
import PRM.PrmSystem;

import RM.IRmSystem;
import RM.LibRmError;
import RM.RmCred;
import RM.RmSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * This class contains the data structures for supporting the display of
 * list of all PRM repositories on a system.  
 */
public class PrmSystemNode extends VisualBase
{
  private Frame frame_;
  private IPrmSystem     snSystem_;
  private String         snName_;
  /**
   * Null when no credential was obtained; toString then reports the node as not connected. Passed
   * as the credential argument to the remote system and resource calls.
   */
  private RmCred         snCred_;
  /**
   * Refresh period in seconds; the timer works in milliseconds, so the default 10 becomes a 10000
   * ms delay. Changed only through the refresh-interval dialog in the File menu.
   */
  private int            refreshIntv_ = 10;
  /**
   * Fires reloadRemote on the Swing event thread; started in the constructor, restarted when the
   * interval changes and stopped in release.
   */
  private Timer          timer;
  private JTable         reposTable_;
  private JTable         rsrcTable_;
  private JSplitPane     splitPane_;
  private JLabel         sysStatus_;

  /**
   * The constructor which contains a reference to the IPrmSystem object.
   * @param   frame     A reference to the parent frame
   * @param   sys       A reference to the IPrmSystem
   */
  public PrmSystemNode(Frame frame, IPrmSystem sys)
	throws RemoteException, LibRmError
  {
    super();
    frame_ = frame;
    snSystem_ = sys;
    snName_ = snSystem_.getName();
    // The timer is created and started before any credential exists, so its ticks do not depend on
    // the connection outcome below.
    this.timer = new Timer(refreshIntv_*1000, new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          reloadRemote();
        }
      });
    this.timer.start();

    // Check if local
    try {
      // Treats the system as local only when the address its name resolves to equals the address
      // returned for the local host; any other address of this machine does not count.
      InetAddress local = InetAddress.getLocalHost();
      InetAddress remote = InetAddress.getByName(snName_);
      if (remote.equals(local)) {
	// For a local system, a process already running as root takes local root access without a
	// prompt; any other user is asked for a password.
	if (PrmSystem.is_root()) {
	  snCred_ = RmSystem.getLocalRootAccess ();
	}
	else {
	  snCred_ = getAccess(frame,
			      "Enter Password for " + snName_,
			      snSystem_);
	}
	// Returning here skips the password prompt below, so a local system is asked for a password at
	// most once.
	return;
      }
    }
    catch (java.net.UnknownHostException u) { }
    // Reached for remote systems and when either name lookup fails, since the UnknownHostException
    // is swallowed above.
    snCred_ = getAccess(frame,
			"Enter Password for " + snName_,
			 snSystem_);
  }

  /**
   * Label text for the node: without a credential it shows the system name followed by a
   * not-connected notice.
   */
  public String toString()
  {

    if (snCred_ == null) {
	return snName_ + " Not connected, failed security check";
    } else {
	return snName_;
    }
  }

  /** Returns an array of CPU-ids describing the CPUs in this system.
   */
  public int [] getAvailCPUs () throws LibRmError, RemoteException {
    return snSystem_.getAvailCPUs();
  }

    /**
     * Same object as snSystem_; the actions below reach the system through this accessor.
     */
    protected final IPrmSystem getIPrmSystem() {
	return snSystem_;
    }

    /**
     * Returns the same system object, typed as the generic RM system interface.
     */
    public IRmSystem getIRmSystem()
    {
	return snSystem_;
    }

  /**
   * Asks whether to save one modified repository; the dialog defaults to Do not Save, and only the
   * first option (index 0) calls save, so closing the dialog (-1) leaves the changes unsaved. Any
   * failure, including from getName, shows a message in which reposTitle is still null if the name
   * could not be read.
   */
  private void promptForSave(IPrmRepos repos) {
    String reposTitle = null;
    Object [] options = {"Save changes", "Do not Save"};
    try {
      reposTitle = snName_ + ":" + repos.getName();
      String msg = "Changes not saved to " + reposTitle + 
                   ".  Would you like the changes saved?"; 
      if (JOptionPane.showOptionDialog(frame_, 
	      msg, 
	      "Configuration File Changes", 
	      JOptionPane.YES_NO_OPTION, 
	      JOptionPane.QUESTION_MESSAGE, 
	      null, options, options[1]) == 0) {
        repos.save();
      }
    } catch (Exception e) {
        Utils.displayMsgs("Unable to save changes to " + reposTitle);
    }                                                                          
  }

  /**
   * Prompts once for each modified repository, then gives the credential back to the system and
   * stops the refresh timer. An exception anywhere still stops the timer, but skips the remaining
   * prompts and the release of access.
   */
  public void release() {
	try {
	  Collection vector = getRepObjs();
	  Iterator iter = vector.iterator();
	  IPrmRepos repos = null;
	  while (iter.hasNext()) {
	    repos = (IPrmRepos)iter.next();
	    if(repos != null && repos.isModified()) {
 	       promptForSave(repos);	
	    }
		  
	  }
	  // Runs only after all prompts, so any chosen saves happen while access is still held.
	  getIPrmSystem().releaseAccess(getRmCred());
          this.timer.stop();
        } catch (Exception e) {
          this.timer.stop();
    }
  }

  /**
   * Lists repositories with the credential and the constant 1; refreshViews, newRep and lookup
   * pass the same 1.
   */
  protected Collection getRepObjs()
    throws LibRmError, RemoteException
  {
      return snSystem_.getRepObjs (snCred_, 1);
  }

  /* WARNING: If you're going to cache this value, it BETTER not
     change!  */
  private IPrmRsrc cpuRsrcMgr_;
  /**
   * Returns the first resource whose getType equals type, or null when none matches, the list is
   * null or a remote call fails after being reported. Only type 1 is cached: once found, later
   * calls for it return cpuRsrcMgr_ without any remote call.
   */
  public IPrmRsrc getRsrcByType(int type) {
      try {
	// WARNING: cpuRsrcMgr_ must not change between calls!!
	if (type == 1 &&
	    cpuRsrcMgr_ != null) {
	    return cpuRsrcMgr_;
	}

	// Fetched fresh on every call except a cached type 1.
	Collection vector = snSystem_.getRsrcObjs (snCred_);
	if (vector != null) {
	  Iterator iter = vector.iterator();
	  IPrmRsrc rsrc;
	  while (iter.hasNext()) {
	    rsrc = (IPrmRsrc)iter.next();
	    if(rsrc.getType() == type) {
		  if (type == 1) {
		      cpuRsrcMgr_ = rsrc;
		  }
	      return rsrc;
	    }
	  }
	}
      } catch (Exception e) {
	jprm.HandleException(e);
      }
      return null;
  }

  //
  // Implement database services.
  //

  public IPrmRepos lookup(String fileName)
    throws LibRmError, RemoteException
  {
      // Looks up a repository by full path; openRepos reads a null result as file not found.
      return snSystem_.lookup (snCred_, 1, fileName);
  }

  // see if this system has been configured
  public boolean isConfigured()
  {
    // Any remote failure is reported and counted as not configured, which disables the resource
    // submenu and keeps the resource popup from showing.
    boolean ret = false;

    try {
    	ret =  snSystem_.isConfigured(snCred_);
    } catch (Exception e) {
      jprm.HandleException(e);
    }
    return ret;
  }

  final RmCred getRmCred() {
      return snCred_;
  }

  public final IPrmRepos newRep(String name)
    throws LibRmError, RemoteException
  {
    // Creates a repository at the given path; newRepos reads a null result as the file already
    // existing.
    return snSystem_.newRep(getRmCred(),1,name);
  }

    /**
     * Repaints the split pane only once createRHS has built it, so timer ticks before the view
     * exists do not dereference null; then hands the reload to jprm.
     */
    private final void reloadRemote() {
	if (splitPane_ != null) { splitPane_.repaint(); }
	jprm.reloadRemote();
  }

    /**
     * Unlike reloadRemote, this requires createRHS to have built splitPane_.
     */
    private final void repaint() {
	splitPane_.repaint();
    }


    /**
     * Builds the right-hand view once and returns the cached split pane on later calls. Both
     * tables start with no model columns; refreshViews installs their models. Resource managers
     * sit in the lower pane and configuration files in the upper one, with the divider 350 pixels
     * from the top.
     */
    protected JComponent createRHS() {
    if (splitPane_ != null) { return splitPane_; }
    if (rsrcTable_ == null) {
      rsrcTable_ = new JTable();
      rsrcTable_.getTableHeader().setReorderingAllowed(false);
      rsrcTable_.setShowGrid(false);
      rsrcTable_.createDefaultColumnsFromModel();
      rsrcTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    JScrollPane bottomJSP = new JScrollPane(rsrcTable_);

    bottomJSP.getViewport().setBackground(Color.white);
    bottomJSP.getViewport().setOpaque(true);
    reposTable_ = new JTable();
    reposTable_.getTableHeader().setReorderingAllowed(false);
    reposTable_.setShowGrid(false);
    reposTable_.createDefaultColumnsFromModel();
    reposTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane topJSP = new JScrollPane(reposTable_);
    topJSP.getViewport().setBackground(Color.white);
    topJSP.getViewport().setOpaque(true);
    splitPane_ = new JSplitPane (JSplitPane.VERTICAL_SPLIT, topJSP, bottomJSP);
    splitPane_.setContinuousLayout(true);
    splitPane_.setDividerLocation(350);

    // A left double-click opens the editor for the selected file; a right click shows the
    // repository popup unless an edit dialog is open on any node (dibFlag).
    reposTable_.addMouseListener(
      new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if ((e.getClickCount() == 2) &&
              (SwingUtilities.isLeftMouseButton(e))) {
                editSelectedRepos();
          }
          else if (SwingUtilities.isRightMouseButton(e) == true) {
            if (dibFlag) {
              return;
            }
            rhsPopup(e, "Configuration File Popup");
          }
        }
      });

    // Each selection change in either table recomputes menu enablement, which includes a remote
    // isConfigured call.
    reposTable_.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          setMenuStates();
        }
      });

    // A right click builds the resource-manager popup from the current selection; a left
    // double-click is ignored.
    rsrcTable_.addMouseListener(
      new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if ((e.getClickCount() == 2) &&
            (SwingUtilities.isLeftMouseButton(e))){
            // double-click has no action here
          }
          else if (SwingUtilities.isRightMouseButton(e)) {
                rsrcPopup(e);
          }
        }
      });

    rsrcTable_.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          setMenuStates();
        }
      });
    return splitPane_;
  }/* createRHS */

  /**
   * Keeps the Action menu in step with the selections. Nothing changes while either submenu is
   * selected, so items are not swapped under an open menu. With a file selected, the file submenu
   * is enabled and Undo follows isModified; the resource submenu is rebuilt only when the system
   * is configured, and is disabled when no resource row is selected (a null item array).
   */
  private final void setMenuStates()
  {
    Object cfgObj = null;

    if (cfgFileM_.isSelected() || rsrcMgrM_.isSelected()) {
      return;
    }

   cfgObj = getSelectedRepos(false);
   if (cfgObj != null) {
     cfgFileM_.setEnabled(true);
     // now we need to check if the file is being edited.
     // if yes then we need to disable some menuitems, otherwise,
     // we need to enable.
     undoEnabled_ = false;
     try {
       if (((IPrmRepos)cfgObj).isModified()) {
         undoEnabled_ = true;
       }
     } catch (Exception e) {
       jprm.HandleException(e);
     }

     if (undoMi_ != null) {
       undoMi_.setEnabled(undoEnabled_);
     }
   } else {
     cfgFileM_.setEnabled(false);
   }
   boolean rsrcMenuEnabled = false;


   if (isConfigured()) {
     rsrcMenuEnabled = true;
   }

    if (rsrcMenuEnabled) {
	JComponent menuItems[] = getRsrcMenuItems();
        // Old items are removed first so repeated calls do not pile up duplicates; null slots from
        // getRsrcMenuItems are skipped.
        rsrcMgrM_.removeAll();
	for (int j = 0;(menuItems != null) && (j < menuItems.length); j++) {
		if (menuItems [j] != null) {
	      rsrcMgrM_.add(menuItems [j]);
		}
        }
        if (menuItems == null) {
          rsrcMenuEnabled = false;
        }
    }
    rsrcMgrM_.setEnabled(rsrcMenuEnabled);

    return;
  }

    /**
     * Built once; later calls only refresh enablement. setMenuStates dereferences cfgFileM_ and
     * rsrcMgrM_, so this must have run before any selection change reaches it.
     */
    protected JComponent createActionMenu()
  {
    if (actionM_ != null) {
      setMenuStates();
      return actionM_;
    }

    actionM_ = new JMenu ("Action");
    actionM_.setMnemonic ('A');
    cfgFileM_ = new JMenu ("Configuration File");
    actionM_.add(cfgFileM_);

    // Clearing the field lets getMenuItems store the Undo item it creates here, so setMenuStates
    // enables the item that is actually in the menu rather than the placeholder from the field
    // initializer.
    undoMi_ = null;
    JComponent menuItems[] = getMenuItems();
    for (int i = 0; i < menuItems.length; i++) {
      cfgFileM_.add(menuItems [i]);
    }

    rsrcMgrM_ = new JMenu ("Resource Managers");
    actionM_.add(rsrcMgrM_);
    
    // reset menu
    actionM_.add(getResetMI());

    setMenuStates();

    return actionM_;
  }

  /**
   * Updates the status label at right bottom corner
   */
  private final void refreshStatus() {
      if (sysStatus_==null) return; // May not be constructed yet
      String txt;
      try {
	  // Shows the system's configuration info text; on failure the error is reported and the label
	  // gets a single space.
	  txt = getIPrmSystem().getConfigInfo(snCred_);
      } catch (Exception e) {
	  jprm.HandleException(e);
	  txt = " ";
      }
      sysStatus_.setText(txt);
  }

    protected JComponent createStatus()
  {
    // Reuses an existing label, so the component refreshStatus writes to is the one returned on
    // each call.
    if( sysStatus_ == null) sysStatus_ = new JLabel ();
    sysStatus_.setBackground (Color.lightGray);
    sysStatus_.setOpaque (true);
    return sysStatus_;
  }

  //
  // These are the static labels for each of the rsrcMgr fields
  //
    static String rsrcCol_ [] =
  {
	"Name",
        "Status",
        "Message Logging",
        "Polling Interval",
        "Capping"
  };

    /**
     * Headers for the configuration file table; their count must match reposColWidth_, and
     * rsrcCol_ above must match rsrcColWidth_.
     */
    static String reposCol_ [] =
  {
	"Name",
        "Status",
        "Modified"
  };
    
  /**
   * Saved preferred widths, one per header: five for resource managers and three for files.
   * refreshViews indexes columns by these lengths, so a slot without a matching column would
   * throw.
   */
  private int [] rsrcColWidth_ = {0,0,0,0,0};
  private int [] reposColWidth_ = {0,0,0};
  /**
   * False until refreshViews has installed both models once; before that there are no columns
   * whose widths could be read.
   */
  private boolean tableModelIsSet = false;

  //
  // RefreshViews causes all views to be synced up with the latest data.
  // It should be called after some action has been performed on the
  // resource.
  public void refreshViews()
  {
    // Requires createRHS to have built both tables. Each call replaces both models with new
    // StatusTableModel instances built from fresh remote lists; since the table recreates its
    // columns for a new model, widths and selections are saved first and put back afterwards.
    IPrmSystem snSys = getIPrmSystem();
    RmCred snCred = getRmCred();
    int cnt;

    //
    // Remember width of columns and row selection
    //
 
    if (tableModelIsSet){
    	for (cnt = 0; cnt < rsrcColWidth_.length; cnt++)
      		rsrcColWidth_[cnt] = rsrcTable_.getColumnModel().getColumn(cnt).
                                      getPreferredWidth();
    
    	for (cnt=0; cnt < reposColWidth_.length; cnt++)
      		reposColWidth_[cnt] = reposTable_.getColumnModel().getColumn(cnt).
                                      getPreferredWidth();
    }

    // Only the lowest selected index is kept; with single selection that is the one selected row,
    // and -1 means none.
    int reposSelectedRow = -1;
    ListSelectionModel reposLsm = reposTable_.getSelectionModel();
    if (!reposLsm.isSelectionEmpty()) 
         reposSelectedRow = reposLsm.getMinSelectionIndex();

    int rsrcSelectedRow = -1;
    ListSelectionModel rsrcLsm = rsrcTable_.getSelectionModel();
    if (!rsrcLsm.isSelectionEmpty()) 
         rsrcSelectedRow = rsrcLsm.getMinSelectionIndex();

    try {
      // Update resource manager table
      AbstractTableModel topModel = new StatusTableModel(
              snSys.getRsrcObjs(snCred).toArray(), rsrcCol_);
      rsrcTable_.setModel(topModel);
      setTableAttr(rsrcTable_);
      

      // Widths are restored only from the second successful refresh on; the first leaves the new
      // columns as created.
      if (tableModelIsSet)
      	for (cnt = 0; cnt < rsrcColWidth_.length; cnt++)
      		rsrcTable_.getColumnModel().getColumn(cnt).setPreferredWidth(
                                           rsrcColWidth_[cnt]);
      topModel.fireTableDataChanged();
    
      // Update configuration file table
      AbstractTableModel bottomModel = new StatusTableModel(
        snSys.getRepObjs(snCred,1).toArray(), reposCol_);
      reposTable_.setModel(bottomModel);
      setTableAttr(reposTable_);
      
      if (tableModelIsSet)
      	for (cnt = 0; cnt < reposColWidth_.length; cnt++)
      		reposTable_.getColumnModel().getColumn(cnt).setPreferredWidth(
                                           reposColWidth_[cnt]);
      bottomModel.fireTableDataChanged();

      
      // Set only after both tables got their models, so a failure during the first pass leaves
      // width saving off.
      tableModelIsSet = true;
 
    } catch (Exception e) {
      jprm.HandleException(e);
    }

    //
    // Reset row selection
    //
 
    if (reposSelectedRow != -1)
	  reposTable_.getSelectionModel().setSelectionInterval(reposSelectedRow,reposSelectedRow);
    
    if (rsrcSelectedRow != -1)
	  rsrcTable_.getSelectionModel().setSelectionInterval(rsrcSelectedRow,rsrcSelectedRow);

    // The status label is updated even when the table refresh failed.
    refreshStatus();

  }

  /**
   * Wraps refreshViews with a second restore of the rows read through getSelectedRow, which is -1
   * when nothing is selected; when saveSelection is false the initial zeros are never used.
   */
  public void refreshViews(boolean saveSelection)
  {
    //
    // Remember the selected rows
    //

    int reposSelectedRow = 0;
    int rsrcSelectedRow = 0;
     
    if(saveSelection) {
	reposSelectedRow = reposTable_.getSelectedRow();
	rsrcSelectedRow = rsrcTable_.getSelectedRow();
    }
    
    refreshViews();

    //
    // Reset the selected rows
    //

    if(saveSelection) {
	// The file table may have shrunk, so a row past its end is not restored.
	if (reposSelectedRow != -1 && reposSelectedRow < reposTable_.getRowCount())
    	    reposTable_.setRowSelectionInterval(reposSelectedRow,reposSelectedRow);
    
   	if (rsrcSelectedRow != -1)
	    rsrcTable_.setRowSelectionInterval(rsrcSelectedRow,rsrcSelectedRow);
    }
 
  }

  /**
   * This node has no children; getChild returns null for every index.
   */
  public int  getChildCount()
  {
    return 0;
  }

  public VisualProxy getChild(int i)
  {
    // this hook doesn't do anything yet
    return null;
  }

  // This returns the object currently selected. A java
  // object is always returned encapsulated in the object rep.
  protected Object getSelected()
  {
    // Delegates without a warning dialog, so an empty selection yields null.
    return getSelectedRepos(false);
  }

  /**
   * Returns the repository in the selected file row, or null when nothing is selected, after a
   * warning dialog if showWarning is true. A repository whose handle has become 0 is treated as
   * gone: a remote reload is started and null returned, so callers act as if nothing was selected.
   * Exceptions from getHandle are ignored and the repository is returned as read.
   */
  private final IPrmRepos getSelectedRepos(boolean showWarning)
  {
    IPrmRepos repos = null;
    int selectedRow;

    if ((selectedRow = reposTable_.getSelectedRow()) != -1) {
      repos = ((StatusTableModel)reposTable_.getModel()).getReposByRow(selectedRow);
    } else if (showWarning) {
      JOptionPane.showMessageDialog(frame_,
      "No configuration file selected, please select one first",
      "User Warning", JOptionPane.ERROR_MESSAGE);
    }
    
    // 
    // The IPrmRepos object may no longer be valid on the native side
    // while the reposTable_ is not yet refreshed to reflect it.
    //
    try {
	if(repos != null && repos.getHandle() == 0L) {
	    reloadRemote();
	    repos = null;
	}
    } catch (Exception e) { }

    return repos;
  }

    /**
     * Resource counterpart of getSelectedRepos, without warning or handle check; getRsrcMenuItems
     * relies on its null to mean no resource row is selected.
     */
    private final IPrmRsrc getSelectedRsrc() {
	IPrmRsrc result = null;
	int selectedRow;
	if ((selectedRow = rsrcTable_.getSelectedRow()) != -1)
	    result = ((StatusTableModel)rsrcTable_.getModel()).getRsrcByRow(selectedRow);
	return result;
    }

  /**
   * Undo Edits: when the fetched edit session is new, the file is closed and the session dropped;
   * otherwise the user is offered a lock override and nothing is closed. A failure still tries to
   * destroy the session so it is not left held.
   */
  private final void undoSelectedRepos()
  {
    IPrmRepos repos = getSelectedRepos(true);
    if (repos == null) {
	return;
    }
    
    try {
      // check if there is edit session already
      IReposEditSession edSes = repos.getEditSession();
      if (edSes.isNew()) {
        repos.close();
        repos.destroyEditSession();
      } else {
          overrideEditSession(repos, edSes);
          return;
      }
    } catch (Exception e) {
      jprm.HandleException(e);
      try {
        repos.destroyEditSession();
      } catch (Exception ex) {
        jprm.HandleException(ex);
      }
    }
    reposTable_.repaint();
  }

    /** dib is being displayed. */
  static boolean dibFlag = false;
  /**
   * Enablement for Undo, written by setMenuStates and read when getMenuItems builds the item.
   */
  private boolean undoEnabled_;

    /** Brings up dialog to edit selected_repos */
  final void editSelectedRepos()
    {
	// check if selected one
	IPrmRepos repos = getSelectedRepos(true);
	if (repos == null) { return; }

	// check if dib is displayed
	if (dibFlag) { return; }
	// dibFlag is static, so one edit dialog open on any system node blocks editing and the
	// repository popup on all of them until it is cleared again.
	dibFlag = true;
	
	// The wait cursor is put back on each exit path, and before the dialog is shown, so it does
	// not stay up while the user edits.
	Cursor oldCursor = frame_.getCursor();
	frame_.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	try {
	    // check if there is edit session already
	    IReposEditSession edSes = repos.getEditSession();
	    // A session that is not new ends here; the flag and cursor are reset by hand, since this
	    // return skips the reset at the end.
	    if (edSes.isNew() == false){
                overrideEditSession(repos, edSes);
                dibFlag = false;
                frame_.setCursor(oldCursor);
                return;
            }
            else {
		// check to see if file has changed
		if (repos.fileChanged()) {
		    handleFileChanged(repos);
		    dibFlag = false;
                    repos.destroyEditSession();
                    frame_.setCursor(oldCursor);
                    return;
		}

		// open returns null on success and a collection of messages otherwise; with messages, the
		// session is destroyed and no dialog is shown.
		Collection vmsg = repos.open();

		if(vmsg != null)
		{
		    Utils.displayMsgs("Error opening: " + repos.getName(), vmsg);
		    dibFlag = false;
                    repos.destroyEditSession();
		    frame_.setCursor(oldCursor);
		    return;
		}

		// The dialog receives this node as well as the opened repository.
		CfgEditJDialog ced = new CfgEditJDialog(frame_,this,repos);
		ced.setLocationRelativeTo(frame_);
		frame_.setCursor(oldCursor);
		ced.setVisible(true);
	    }
	} catch (Exception e) {
	    frame_.setCursor(oldCursor);
	    jprm.HandleException(e);
	    try {
             repos.destroyEditSession();
	    } catch (Exception ex) {
             jprm.HandleException(ex);
	    }
	}
	// Reached after the dialog's setVisible call returns or after a handled exception; either way
	// every node may edit again.
	dibFlag = false;
    }

    /**
     * Repeats the filename dialog until a non-empty name has been tried, or stops when the dialog
     * is cancelled or yields null. A name not starting with '/' gets the default directory
     * prepended, so conf/a.cfg becomes /opt/prm/conf/conf/a.cfg. Once a name is tried the loop
     * ends, whether creation succeeded, found an existing file or failed.
     */
    private final void newRepos()
    {
	String newName = null;

	do {
	    FilenameDib dib = new FilenameDib(frame_, "New File", "File pathname:", "Start_a_new_empty_configuration_file");
	    dib.promptForFilename();
	    dib.getFocus();

	    if (dib.isCanceled()) {
		return;
	    }

	    newName = dib.getFilename();

	    if (newName == null) {
		return;
	    }

	    if (newName.length() <= 0) {
		JOptionPane.showMessageDialog(frame_,
					      "Invalid file pathname, no file will be created.",
					      "User Warning", JOptionPane.ERROR_MESSAGE);
		newName = null;
	    } else {
		// If relative path, prepend with default directory
		if (newName.indexOf ('/') != 0) {
		    newName = "/opt/prm/conf/" + newName;
		}

		/* Execute command to create configuration file. */
		try {
		    if (newRep (newName) == null) {
			JOptionPane.showMessageDialog(frame_,
						      "File " + newName
						      + " already exists.",
						      "User Warning",
						      JOptionPane.ERROR_MESSAGE);
		    }
		} catch (Exception e) {
		    jprm.HandleException(e,"Unable to create file " + newName + ".");
		}
	    }
	} while (newName == null);
    }
    

  /**
   * Same prompting as newRepos, but a failed lookup or open clears openName so the dialog is shown
   * again; a file that is not found ends the loop after its warning, and messages returned by open
   * are shown without prompting again.
   */
  private final void openRepos()
  {
    String openName = null;

    do {
      FilenameDib dib = new FilenameDib(frame_, "Open File", "File pathname:", "Open_an_existing_configuration_file");
      dib.promptForFilename();
      dib.getFocus();

      if (dib.isCanceled()) {
          return;
      }

      openName = dib.getFilename();
      if (openName == null) {
          return;
      }

      if (openName.length() <= 0) {
          JOptionPane.showMessageDialog(frame_,
              "Invalid file pathname, no file will be opened.",
              "User Warning",
              JOptionPane.ERROR_MESSAGE);
          openName = null;
      } else {
          // If relative path, prepend with default directory
          if (openName.indexOf('/') != 0) {
              openName = "/opt/prm/conf/" + openName;
          }

          /* Execute open command to open configuration file. */
          try {
              IPrmRepos repos = lookup(openName);
              if (repos != null) {
                  Collection vmsg = repos.open();
                  if(vmsg != null) {
                      Utils.displayMsgs("Errors during open",vmsg);
                  }
              } else {
                  JOptionPane.showMessageDialog(frame_,
                    "File, '" + openName + "', not found, unable to open.",
                    "User Warning",
                    JOptionPane.ERROR_MESSAGE);
              }
          } catch (Exception e) {
              jprm.HandleException(e, "Unable to open file " + openName + ".");
              openName = null;
          }
      }
    } while (openName == null);

  }      

  /**
   * Loads the selected file, handing param unchanged to load; the Action menu passes 1 and 0 for
   * its two load items. The file is validated first: loading proceeds only when isValid is true,
   * with any messages shown as warnings, otherwise they are shown as errors. A file changed on
   * disk goes through handleFileChanged instead of loading.
   */
  private final void loadSelectedRepos(int param)
  {
        // check if selected one
     IPrmRepos repos = getSelectedRepos(true);
     if (repos == null) { return; }

     try {
       // check if there is edit session already
       IReposEditSession edSes = repos.getEditSession();
       if (edSes.isNew() == false){
           overrideEditSession(repos, edSes);
           return;
       }
       else {
	   // check to see if file has changed
	   if (repos.fileChanged()) {
	       handleFileChanged(repos);
               repos.destroyEditSession();
	       return;
	   }

	   Collection validateMsgs = repos.validate();
	    
	   if (repos.isValid()) {
	       if (validateMsgs != null) {
		   Utils.displayMsgs("Warnings during validate", validateMsgs);
	       }
	       
	       repos.load(param);
	   } else {
	       if (validateMsgs != null) {
		   Utils.displayMsgs("Errors during validate",validateMsgs);
	       }
	   }
         repos.destroyEditSession();
       }
    } catch (Exception e) {
    jprm.HandleException(e);
    try {
      repos.destroyEditSession();
    } catch (Exception ex) {
        jprm.HandleException(ex);
    }
  }
}

  /**
   * Saves the selected file under the edit session; an outside change diverts to handleFileChanged
   * and an invalid file is refused, with the session destroyed in each case.
   */
  private final void saveSelectedRepos()
  {
    // check if selected one
    IPrmRepos repos = getSelectedRepos(true);
    if (repos == null) { return; }

    try {
      // check if there is edit session already
      IReposEditSession edSes = repos.getEditSession();
      if (edSes.isNew() == false) {
        overrideEditSession(repos, edSes);
        return;
      }
      else {
	  // check to see if file has changed
	  if (repos.fileChanged()) {
	      handleFileChanged(repos);
              repos.destroyEditSession();
              return;
	  }
	  
	  // make sure we valid file
	  if (repos.isValid() == false) {
	      JOptionPane.showMessageDialog(frame_,
					    "Can't save invalid configuration file",
					    "User Warning",
					    JOptionPane.ERROR_MESSAGE);
              repos.destroyEditSession();
	      return;
	  }
	  repos.save();
          repos.destroyEditSession();
        frame_.repaint();
    }
    } catch (Exception e) {
      jprm.HandleException(e);
      try {
        repos.destroyEditSession();
      } catch (Exception ex) {
          jprm.HandleException(ex);
      }
    }
  }

  /**
   * Save As fetches no edit session: after the validity check, SaveAsDib asks for a name, with
   * this node passed along, and then saves.
   */
  private final void saveAsSelectedRepos()
  {
    // check if selected one
    IPrmRepos repos = getSelectedRepos(true);
    if (repos == null) { return; }

    try {
      // make sure we have valid file
      if (repos.isValid() == false) {
        JOptionPane.showMessageDialog(frame_,
            "Can't save invalid configuration file",
            "User Warning",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      SaveAsDib dib = new SaveAsDib(frame_, "Save As", repos);
      dib.getFileName(this);
      dib.saveAs();
    } catch (Exception e) {
      jprm.HandleException(e);
    }
  }

    /**
     * Deletes with this node's credential only when the edit session is new; a session that is not
     * new leads to the override offer instead.
     */
    private final void deleteSelectedRepos()
    {
	// check if selected one
	IPrmRepos repos = getSelectedRepos(true);
	if (repos == null) { return; }

	try {
	    IReposEditSession edSes = repos.getEditSession();
	    if (edSes.isNew()) {
		repos.destroy(getRmCred());
                repos.destroyEditSession();
	    } else {
            	overrideEditSession(repos,edSes);
		return;
	    }
	} catch (Exception e) {
	    jprm.HandleException(e);
	    try {
          repos.destroyEditSession();
        } catch (Exception ex) {
            jprm.HandleException(ex);
        }
	}
    }

    /**
     * Reopen takes the same steps as Undo Edits; its menu item triggers no reloadRemote, only the
     * table repaint here.
     */
    private final void reopenSelectedRepos()
    {
	// check if selected one
	IPrmRepos repos = getSelectedRepos(true);
	if (repos == null) { return; }

    	try {
      // check if there is edit session already
    	  IReposEditSession edSes = repos.getEditSession();
          if (edSes.isNew()) {
            repos.close();
            repos.destroyEditSession();
          }
          else {
            overrideEditSession(repos, edSes);
            return;
          }
	} catch (Exception e) {
	    jprm.HandleException(e);
	    try {
          repos.destroyEditSession();
        } catch (Exception ex) {
            jprm.HandleException(ex);
        }
	}	

	reposTable_.repaint();
    }

  /**
   * Starts as a placeholder item; createActionMenu clears it so the first Undo item built by
   * getMenuItems takes its place.
   */
  private JMenuItem undoMi_ = new JMenuItem();

    private JMenu cfgFileM_;
    private JMenu rsrcMgrM_;
    
  /**
   * Reset item: resets the type 1 resource found by getRsrcByType, does nothing when there is
   * none, and reloads even if reset failed.
   */
  private JMenuItem
  getResetMI()
  {
    JMenuItem mi = new JMenuItem("Reset");
    mi.setMnemonic (KeyEvent.VK_R);
    mi.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        IPrmRsrc rsrc = getRsrcByType(1);
        if (rsrc == null) {
          return;
        }

        try {
              rsrc.reset();
        } catch (Exception es) {
          jprm.HandleException(es);
        }
        reloadRemote();
      }
    }
  );
  return mi;
  }

  /**
   * Builds the ten file-menu entries in order; the array holds exactly ten, so another entry needs
   * a larger array or the store throws ArrayIndexOutOfBoundsException. Each call creates fresh
   * items, but only the first Undo item is kept in undoMi_. All actions except Reopen call
   * reloadRemote after the operation.
   */
  protected JComponent[] getMenuItems() {
    
      int nir = 0;
      JComponent mir[] = new JComponent [10];

      // Action
      JMenuItem undoMi = new JMenuItem ("Undo Edits",KeyEvent.VK_U);
      if (undoMi_ == null) {
	undoMi_ = undoMi;
      }
      undoMi.setEnabled(undoEnabled_);
      undoMi.addActionListener (
				new ActionListener () {
				    public void actionPerformed (ActionEvent ev) {
					undoSelectedRepos ();
					reloadRemote();
				    }
				});
      mir[nir++] = undoMi;

      // Separator
      JSeparator lineSeprator = new JSeparator();
      mir[nir++] = lineSeprator;
	
      // Action
      JMenuItem editMi = new JMenuItem ("Edit...",KeyEvent.VK_E);
      editMi.addActionListener (
				new ActionListener () {
				    public void actionPerformed (ActionEvent ev) {
					editSelectedRepos ();
					reloadRemote();
				    }
				});
      mir[nir++] = editMi;

      // Action
      JMenuItem loadMi = new JMenuItem ("Load, moving processes to assigned groups",KeyEvent.VK_M);
      loadMi.addActionListener (
				new ActionListener () {
				    public void actionPerformed (ActionEvent ev) {
					loadSelectedRepos(1);
					reloadRemote();
				    }
				});
      mir[nir++] = loadMi;

      // Action
      JMenuItem loadKeepingNGMi = new JMenuItem ("Load, keeping processes in current groups",KeyEvent.VK_K);
      loadKeepingNGMi.addActionListener (
					 new ActionListener () {
					     public void actionPerformed (ActionEvent ev) {
						 loadSelectedRepos(0);
						 reloadRemote();
					     }
					 });
      mir[nir++] = loadKeepingNGMi;

      // Separator
      lineSeprator = new JSeparator();
      mir[nir++] = lineSeprator;

      // Action
      JMenuItem saveMi = new JMenuItem ("Save",KeyEvent.VK_S);
      saveMi.addActionListener (
				new ActionListener () {
				    public void actionPerformed (ActionEvent ev) {
					saveSelectedRepos ();
					reloadRemote();
				    }
				});
      mir[nir++] = saveMi;

      // Action
      JMenuItem saveAsMi = new JMenuItem ("Save As...", KeyEvent.VK_V);
      saveAsMi.addActionListener ( 
				  new ActionListener () {
				      public void actionPerformed (ActionEvent ev) {
					  // Save As runs only when ALT is not held in the triggering event.
					  if((ev.getModifiers() & ActionEvent.ALT_MASK) == 0) {
					      saveAsSelectedRepos ();
					      reloadRemote();
					  }
				      }
				  });
      mir[nir++] = saveAsMi;

      // Action
      JMenuItem deleteMi = new JMenuItem ("Delete",KeyEvent.VK_D);
      deleteMi.addActionListener (
				  new ActionListener () {
				      public void actionPerformed (ActionEvent ev) {
					  deleteSelectedRepos ();
					  reloadRemote();
				      }
				  });
      mir[nir++] = deleteMi;

      // Action
      JMenuItem openMi = new JMenuItem ("Reopen",KeyEvent.VK_R);
      openMi.addActionListener (
				new ActionListener () {
				    public void actionPerformed (ActionEvent ev) {
					reopenSelectedRepos ();
				    }
				});
      mir[nir++] = openMi;
    
      return mir;
      }

    /**
     * Two help entries, each opening the help topic named by its string.
     */
    protected JComponent[] getHelpMenuItems()
    {
	int nir = 0;
	JComponent mir[] = new JComponent [2];
      
	// Documentation
	JMenuItem docMenuItem = new JMenuItem ("Overview",KeyEvent.VK_O);
	docMenuItem.addActionListener (
				       new ActionListener () {
					   public void actionPerformed (ActionEvent ev) {
					       Utils.displayHelp("Process_Resource_Manager_PRM");
					   }
				       });
	mir[nir++] = docMenuItem;
	
	// README
	JMenuItem readmeMenuItem = new JMenuItem ("Product Information",KeyEvent.VK_P);
	readmeMenuItem.addActionListener (
					  new ActionListener () {
					      public void actionPerformed (ActionEvent ev) {
						  Utils.displayHelp("PRM_product_information");
					      }
					  });
	mir[nir++] = readmeMenuItem;

	return mir;
    }

  /**
   * File menu with New, Open, the refresh interval and a manual refresh; New and Open reload after
   * their dialogs finish.
   */
  protected JComponent createFileMenu() {
    JMenu fileM = new JMenu ("FileHolder");
    
    // File New...
    JMenuItem newLaunchMi = new JMenuItem ("New...",KeyEvent.VK_N);
    newLaunchMi.addActionListener (
			       new ActionListener () {
				 public void actionPerformed (ActionEvent ev) {
				   newRepos ();
				   reloadRemote();
				 }
			       }
			       );
    fileM.add( newLaunchMi);

    // File Open...
    JMenuItem openLaunchMi = new JMenuItem ("Open...",KeyEvent.VK_O);
    openLaunchMi.addActionListener (
			       new ActionListener () {
				 public void actionPerformed (ActionEvent ev) {
				   openRepos ();
				   reloadRemote();
				 }
			       }
			       );
    fileM.add( openLaunchMi);
    
  JMenuItem setIntervalMi = 
      new JMenuItem ("Set refresh interval...",KeyEvent.VK_S);
  setIntervalMi.addActionListener (new ActionListener () {
    public void actionPerformed (ActionEvent ev) {
      // Prompts until a valid value is given or the dialog is cancelled, showing the last entered
      // text again after an error. Zero or negative values prompt again; unparsable or too-large
      // values land in the NumberFormatException handler, which also prompts again.
      int intrval = refreshIntv_;
      int hasntBeenNotified = 1;
      PollingDib p = null;
      String conf = "" + refreshIntv_;

      while (hasntBeenNotified != 0) {
	try {
	  p = new PollingDib(frame_,
			     "Set refresh interval",
			     "Specify the refresh interval (seconds)",
			     "Set_the_refreshing_interval",
                   conf);
	  p.promptForInterval();
	  if (!p.isCanceled()) {
	    conf = p.getInterval();
	    intrval = Integer.parseInt(conf);
	    if (intrval <= 0) {
	      JOptionPane.showMessageDialog(frame_,
		"Invalid refresh interval.\nInterval must be greater than 0.",
		"Invalid Input",
		JOptionPane.ERROR_MESSAGE);
	      continue;
	    }
	    // The timer counts milliseconds in an int, so larger values are refused.
	    if (intrval >= Integer.MAX_VALUE / 1000)
	      throw new NumberFormatException();
	    // The timer is touched only when the value changed: 30 gives initial and repeat delays of
	    // 30000 ms and a restart, so the next refresh comes 30 seconds after confirming.
	    if (intrval != refreshIntv_) {
          refreshIntv_ = intrval;
          timer.setInitialDelay(intrval*1000);
          timer.setDelay(intrval*1000);
          timer.restart();
	    }
	    break;
	  }
	  else {
	    break;
	  }
	} catch (NumberFormatException eN) {
          JOptionPane.showMessageDialog(frame_,
            "Invalid refresh interval.\nInterval must be less than " +
                      Integer.MAX_VALUE / 1000 + ".",
             "Invalid Input", JOptionPane.ERROR_MESSAGE);
	}
      }
    }
  });
  fileM.add(setIntervalMi);

  JMenuItem refreshMi = 
    new JMenuItem ("Refresh remote status", KeyEvent.VK_R);
  refreshMi.addActionListener (new ActionListener () {
    public void actionPerformed (ActionEvent ev) {
      reloadRemote();
    }
  });
  fileM.add(refreshMi);

  return fileM;
  }

    /**
     * Builds up to four resource-manager items for the selected resource, or returns null with no
     * selection; a slot stays null when its getter throws, and callers skip null slots. Each
     * listener looks up the selection again when clicked instead of keeping the resource it was
     * built for.
     */
    protected JComponent [] getRsrcMenuItems ()
  {
    IPrmRsrc rsrc = getSelectedRsrc ();
    if (rsrc == null) {
	return null;
    }

    // create new menu items
    int nir = 0;
    JComponent mir[] = new JComponent [4];
      
    JMenuItem enaDisMi = null;
    // If getState fails, enadis stays 0 and the item offered is Enable.
    int enadis = 0;
    try {
	enadis = rsrc.getState();
    } catch( Exception re ) {
	jprm.HandleException(re);
    }

    // states below 3 are not enabled
    if (enadis < 3) {
	enaDisMi = new JMenuItem ("Enable Resource Manager");
	enaDisMi.addActionListener (
				 new ActionListener () {
				     public void actionPerformed (ActionEvent ev)
					 {
					     IPrmRsrc rsrc = getSelectedRsrc ();
					     if (rsrc == null) { return; }
					     try {
						 rsrc.enable();
						 reloadRemote();
					     } catch (Exception e) {
						 jprm.HandleException(e);
					     }
					 }
				 });
    } else {
	enaDisMi = new JMenuItem ("Disable Resource Manager");
	enaDisMi.addActionListener (
				 new ActionListener () {
				     public void actionPerformed (ActionEvent ev)
					 {
					     IPrmRsrc rsrc = getSelectedRsrc ();
					     if (rsrc == null) { return; }
					     try {
						 rsrc.disable();
						 reloadRemote();
					     } catch (Exception e) {
						 jprm.HandleException(e);
					     }
					 }
				 });
    }
    enaDisMi.setMnemonic('M');
    mir[nir++] = enaDisMi;

    try {
      int log = rsrc.getLogging();
      // Toggles between two logging values: a current value of 4 sends 2, any other value sends 4.
      // A failing getLogging leaves the logging item out.
      final int logCmd =
          (log == 4 ? 2 : 4);

      String string = null;
      if (log == 4) {
        string = "Enable Message Logging";
      } else {
        string = "Disable Message Logging";
      }

      JMenuItem logDisMi = new JMenuItem (string);
      logDisMi.addActionListener (
      new ActionListener () {
        public void actionPerformed (ActionEvent ev) {
          IPrmRsrc rsrc = getSelectedRsrc ();
          if (rsrc == null) {
              return;
          }

          try {
            rsrc.setLogging (logCmd);
            reloadRemote();
          } catch (Exception e) {
            jprm.HandleException(e);
          }
        }
      });
      logDisMi.setMnemonic('L');
      mir[nir++] = logDisMi;
    } catch (Exception e) {
    }

    try {
      // Capping mi
      int cap = rsrc.getCapping();
      // Same toggle for capping: 1 sends 2, any other value sends 1. The item is shown but
      // disabled while the state is below 3.
      final int capCmd = 
          (cap == 1 ? 2 : 1);

      String string = null;
      if (cap == 1) {
        string = "Enable CPU Capping";
      } else {
        string = "Disable CPU Capping";
      }

      JMenuItem capMi = new JMenuItem (string);
      capMi.addActionListener (
      new ActionListener () {
        public void actionPerformed (ActionEvent ev) {
          IPrmRsrc rsrc = getSelectedRsrc ();
          if (rsrc == null) {
              return;
          }

          try {
            rsrc.setCapping (capCmd);
            reloadRemote();
          } catch (Exception e) {
            jprm.HandleException(e);
          }
        }
      });
    
	if (enadis < 3) {
          capMi.setEnabled(false);
	}
      capMi.setMnemonic('C');
      mir[nir++] = capMi;
    } catch (java.lang.Exception e) {
	// capping not supported
    }
	
    // Polling support is probed by calling getInterval; only when it returns without throwing is
    // the polling item added.
    boolean canpoll = false;
    try {
      rsrc.getInterval();
      canpoll = true;
    } catch (java.lang.Exception ec) {
	// polling not supported
    }

    if (canpoll == true) {
      // Polling menu item
      JMenuItem polMi = new JMenuItem ("Set Polling Interval...");
      polMi.addActionListener (
			       new ActionListener () {
				   public void actionPerformed (ActionEvent ev) {
				       IPrmRsrc rsrc = getSelectedRsrc ();
				       if (rsrc == null) { return; }
				       PollingDib p = null;
				       // The current interval becomes the dialog's default, with 30 used when it
				       // cannot be read.
				       int x = 30;
				       try {
					   x = rsrc.getInterval(); // default
				       } catch (Exception ecc) {
					 x = 30;
				       }
				       boolean hasntBeenNotified = true;
				       String conf = "" + x;
				       while (hasntBeenNotified) {
					   try {
					       p = new PollingDib(frame_,
								  "Set Polling Interval",
								  "Specify the polling interval (seconds)",
								  "Set_the_polling_interval",
								  conf);
					       p.promptForInterval();
					       if (!p.isCanceled()) {
						   conf = p.getInterval();
						   int trial = Integer.parseInt(conf);
						   if (trial <= 0) {
						       JOptionPane.showMessageDialog(
										     frame_,
										     "Invalid polling interval.\nInterval must be greater than 0.",
										     "Invalid Input",
										     JOptionPane.ERROR_MESSAGE);
						       continue;
						   }
						   // Only a value different from the current one is sent, which ends the
						   // loop and is followed by a reload; cancel returns with no reload, and
						   // a failing setInterval is reported and the dialog shown again.
						   if (x != trial) {
						       rsrc.setInterval(trial);
						       break;
						   }
					       }
					       else {
						   return;
					       }
					   } catch (NumberFormatException eN) {
					       JOptionPane.showMessageDialog(
									     frame_,
									     "Invalid polling interval.\nInterval must be less than " +
									     Integer.MAX_VALUE + ".",
									     "Invalid Input",
									     JOptionPane.ERROR_MESSAGE);
					   } catch (Exception ec) {
					       jprm.HandleException(ec);
					   }
				       }
				       reloadRemote();
				       rsrcTable_.repaint();
				   }
			       });
      polMi.setMnemonic('P');
      mir[nir++] = polMi;
    }

    return mir;
  }

  /**
   * Shows the resource manager popup menu for the given mouse event.
   */
  final void rsrcPopup(MouseEvent e)
  {
    // The popup appears only when a resource row is selected and the system is configured; the
    // event is consumed in both cases.
    JPopupMenu popup = new JPopupMenu();
    JComponent menuItems[] = getRsrcMenuItems();
    if( menuItems != null && isConfigured() ) {
      for (int i = 0; i < menuItems.length; i++) {
        if(menuItems[i] != null) {
            popup.add(menuItems [i]);
        }
      }
      popup.show(e.getComponent(), e.getX(), e.getY());
      popup.requestFocus();
      e.consume();
    } else {
      e.consume();
    }
  }
  
    /**
     * Lets the user settle a file changed on disk: Reopen closes and opens it again, ignoring what
     * open returns, and Save writes it only if valid. Each caller destroys the edit session
     * afterwards.
     */
    private final void handleFileChanged(IPrmRepos repos)
    {
        try {
            Object [] options = {"Reopen","Save","Cancel"};
            // The parent is null, so this dialog is centred on the screen rather than on the
            // frame. Choice 0 reopens, 1 saves; 2, or closing the dialog (-1), cancels.
            int choice = JOptionPane.showOptionDialog
                (
                 null,
                 "Configuration file " + repos.getName() + " was modified outside xprm.",
                 "User Options",
                 JOptionPane.DEFAULT_OPTION, 
                 JOptionPane.WARNING_MESSAGE, 
                 null, 
                 options,
                 options[0]
                 );
            if(choice == 0) {
                repos.close();
                repos.open();
                return;
            } else if(choice != 1) {
                return;
            } else {
                // make sure we valid file
                if (repos.isValid() == false)
                {
                    JOptionPane.showMessageDialog(frame_,
                        "Can't save invalid configuration file",
                        "User Warning",
                        JOptionPane.ERROR_MESSAGE);
                    return;
                }
                repos.save();
                frame_.repaint();
            }
        } catch (Exception e) {
            jprm.HandleException(e);
        }
    }

    /**
     * Asks, on a dialog centred on the screen, whether to take over the lock held from the
     * session's host; Yes (0) overrides and reloads, while No or closing leaves the file
     * untouched.
     */
    private final void overrideEditSession(IPrmRepos repos, IReposEditSession eses) 
    {
        try { 
          if(JOptionPane.showConfirmDialog(
          null,  
          "Another xprm at " + eses.getHostname() +
          " is editing the configuration file. Override lock?",
          "User Confirmation", 
          JOptionPane.YES_NO_OPTION) == 0) {
        	repos.overrideEditSession();
          reloadRemote();
      }
        } catch (Exception e) {
            jprm.HandleException(e);
        }
    }
}

import PRM.PrmSystem;

import RM.IRmSystem;
import RM.LibRmError;
import RM.RmSSLRMISocketFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class jprm extends JSplitPane {

    // stuff for the menu bar
    private JMenuBar	    menuBar_;
    private JMenu	    fileM_;		// File menu
    private Container	    cPane_;

    // the frame itself
    private java.awt.Frame    frame_;

    private PTreePanel	    tree_;
    
    private JComponent	    vpStatus_;
    private JComponent	    vpActionM_;
    private JComponent	    vpHelpM_;
    private JComponent	    defaultStatus_ ;

    private JMenuItem	    disconnectMi_;

    public final java.awt.Frame
    getFrame() { return frame_; }

    // constructor for application
    public jprm(java.awt.Frame F, Container cPane, String mainTitle) 
    {
	super(JSplitPane.HORIZONTAL_SPLIT);

	frame_ = F;
	cPane_ = cPane;
	xp = this;	// static hook used by the exception handlers

	frame_.setTitle(mainTitle);

	// use the same frame for all utils stuff.
	Utils.setFrame(frame_);

	// Only a JFrame becomes the root frame for option dialogs.
	if (frame_ instanceof JFrame)
	    JOptionPane.setRootFrame(frame_);

	// this call is to remove any components that may have been added by the
	// applet container
	cPane_.removeAll();

	// set the look and feel
	Utils.setLookAndFeel(this);

	// set the size and center the frame on the screen
	setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
        // Centering example: a 1920x1080 screen gives x = 960 - 425 = 535 and y = 540 - 300 = 240.
        Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
        frame_.setLocation( scrSz.width/2 - INITIAL_WIDTH/2,
			  scrSz.height/2 - INITIAL_HEIGHT/2);

	cPane_.setLayout(new BorderLayout(2, 2));

	// set the border for the drag bar
	setBorder(new BevelBorder(BevelBorder.RAISED));
	cPane_.setBackground(Color.white);
	cPane_.setForeground(Color.black);

	// create the tree hierarchy in the left pane
	tree_ = new PTreePanel(this);
	setLeftComponent(tree_);

	// set the divider and mode
	setContinuousLayout(true);
	setDividerLocation(300);

	// now add this component to the content pane
	cPane_.add(this, BorderLayout.CENTER);

	setDoubleBuffered(true);

	//
	// When we select a host, we want to display that window
	//
	tree_.getTree().addTreeSelectionListener(new TreeSelectionListener() {
	    public void valueChanged(TreeSelectionEvent e) {
		VisualProxy selected = tree_.getSelectedSystem();
		JComponent display = 
		    (selected != null) ? (JComponent) selected.proxy("RHS") 
				    : null;
		if (display != null)
		    display.setDoubleBuffered(true);
		tree_.setDoubleBuffered(true);
		// Keep the tree on the left side.
		//
		setRightComponent(display);
		setLeftComponent(tree_);
		setContinuousLayout(true);
		if (display != null)
		    setDividerLocation(300);

		// Add the status panel to the screen and the menus
		updateStatus(selected);
		// updateMenus rebuilds the File menu and creates a new disconnectMi_, so the enable step
		// below must come after it.
		updateMenus(selected);

		// Only allow disconnect if we have an actual system selected.
		//
		if (selected == null) disconnectMi_.setEnabled(false);
		else disconnectMi_.setEnabled(true);

		if (selected != null)
		    selected.refreshViews();

		// Frame layout is redone after the right pane, status panel and menus are swapped.
		frame_.invalidate();
		frame_.validate();
		frame_.repaint();
	    }
	});
    }

    public void
    onExit(int ecode, String msg)
    {
	if (msg != null)
	    System.out.println(msg);

	if (tree_ != null)
	    tree_.removeProxies();

	// As an applet the JVM keeps running, but proxies are still removed.
	if (!Utils.isApplet())
	    System.exit(ecode);
    }

    private final void
    updateStatus(VisualProxy selected)
    {
	JComponent newWin;

	// The blank status label is built once and reused for every empty selection and for a
	// proxy without a status panel.
	if (defaultStatus_ == null) {
	    defaultStatus_ = new JLabel(" ");
	    defaultStatus_.setBackground(Color.lightGray);
	    defaultStatus_.setOpaque(true);
	}
	if (selected == null) {
	    newWin  = defaultStatus_;
	}
	else {
	    newWin = (JComponent) selected.proxy("Status");
	    if (newWin == null)
		newWin = defaultStatus_;
	}

	// Remove the old status panel before adding the new one, so SOUTH holds a single component.
	if (vpStatus_ == null || vpStatus_ == newWin) {
	    vpStatus_ = newWin;
	    cPane_.add(vpStatus_, BorderLayout.SOUTH);
	}
	else {
	    cPane_.remove(vpStatus_);
	    vpStatus_ = newWin;
	    cPane_.add(vpStatus_, BorderLayout.SOUTH);
	}
    }

    private final void
    updateMenus(VisualProxy selected)
    {
	JComponent	am = null, hm = null;

	if (selected == null)
	    createFileMenu(null);
	else {
	    createFileMenu((JMenu) selected.proxy("FileMenu"));
	    am = (JComponent) selected.proxy("ActionMenu");
	    hm = (JComponent) selected.proxy("HelpMenu");
	}

	// The old action menu is removed before the new one is added, so the bar holds at most one.
	if (vpActionM_ == null || vpActionM_ == am) {
	    vpActionM_ = am;
	    if (vpActionM_ != null) menuBar_.add(vpActionM_);
	}
	else {
	    menuBar_.remove(vpActionM_);
	    vpActionM_ = am;
	    if (vpActionM_ != null) menuBar_.add(vpActionM_);
	}

	if (vpHelpM_ == null || vpHelpM_ == am) {
	    vpHelpM_ = hm;
	    if (vpHelpM_ != null) menuBar_.add(vpHelpM_);
	}
	else {
	    menuBar_.remove(vpHelpM_);
	    vpHelpM_ = hm;
	    if (vpHelpM_ != null) menuBar_.add(vpHelpM_);
	}
    }

    //
    // recursively calls refresh views on all the nodes of the tree
    public void 
    refreshViews()
    {
	VisualProxy selected = tree_.getSelectedSystem();

	if (selected == null)
	    setRightComponent(null);
	else
	    selected.refreshViews();
    }

    public void 
    refreshViews(boolean forceRefresh)
    {
	VisualProxy selected = tree_.getSelectedSystem();
	if (selected == null)
	    setRightComponent(null);
	else
	    selected.refreshViews(forceRefresh);
    }
    static public void reloadRemote()
    {
	// Relies on xp, which is set in the constructor.
	xp.refreshViews();
    }

    class ServerConnections {
	/**
	 * nodes_ and ports_ are parallel: element i of ports_ is the port used to reach element i of
	 * nodes_.
	 */
	private Vector  nodes_ = new Vector();
	private Vector  ports_ = new Vector();

	private final IRmSystem
	checkDupInetAddress(String hostname)
	    throws UnknownHostException, RemoteException
	{
	    IRmSystem  svr;
	    Iterator   itr;

	    // Should have already rejected this, but being defensive.
	    if (hostname == null || hostname.length() <= 0)
		return null;

	    InetAddress  bindAdr = InetAddress.getByName(hostname);

	    for (itr = nodes_.iterator(); itr.hasNext(); ) {
		svr = (IRmSystem) itr.next();

		InetAddress   extrAdr =
		    InetAddress.getByName(svr.getName());

		// Resolved addresses are compared, so two hostnames for the same address count as one
		// system. Every stored system's name is resolved again on each call, and getName() may
		// throw RemoteException.
		if (bindAdr.equals(extrAdr))
		     return svr;	// should only be one....
	    }

	    return null;
	}
	
	//
	// Count on try/catch
	//
	public IRmSystem
	addSystem(String hostname, int port) 
	    throws UnknownHostException, NotBoundException,
		   MalformedURLException, RemoteException
	{
	    IRmSystem	sVr;

	    // Let's check if we're already bound to this one.
	    // Remember interface equals does not dup, since
	    // it only tests if the pointers alias.
	    //
	    if ((sVr = checkDupInetAddress(hostname)) != null) {
		tree_.setSelectionPath(sVr.getName());
		// Null here means "already connected". The caller treats it as success and only the tree
		// selection moves.
		return null;
	    }

	    String script = "//" + hostname + ":" +
		     port + "/" + "IRmSystem";

	    // For example, host "alpha" and port 9610 give "//alpha:9610/IRmSystem".
	    sVr = (IRmSystem) Naming.lookup(script);

	    if (sVr != null) {
		Integer portI = new Integer(port);
		    nodes_.addElement(sVr);
		    ports_.addElement(portI);
	    }

	    return sVr;
	}

	// internal function to find the remote system
	//
	private final ListIterator
	getIterator(IRmSystem svr)
	{
	    ListIterator	itr = nodes_.listIterator();
	    IRmSystem	now;

	    while (itr.hasNext()) {
		now = (IRmSystem) itr.next();
		// Matching is by reference, not equals().
		if (svr == now) {
		    // Step back so the caller's next() returns the match and remove() deletes it.
		    itr.previous();
		    return itr;
		}
	    }
	    return null;
	}

	public IRmSystem
	findByInterface(IRmSystem sVr)
	{
	     ListIterator lItr = getIterator(sVr);

	     if (lItr == null)
		return null;
	     else
		return (IRmSystem) lItr.next();
	}

	public IRmSystem
	findByName(String hostname)
	{
	    try {
		// Should have already rejected this, but being defensive.
		if (hostname == null || hostname.length() <= 0)
		    return null;

		InetAddress  bindAdr = InetAddress.getByName(hostname);
		Iterator     itr = nodes_.iterator();
		IRmSystem  svr;

		while (itr.hasNext()) {
		    svr = (IRmSystem) itr.next();

		    InetAddress   extrAdr =
			InetAddress.getByName(svr.getName());

		    if (bindAdr.equals(extrAdr))
			return svr;	// should only be one....
		}
	    }
	    catch (Exception e) { HandleException(e); }

	    return null;
	}

	public int
	removeSystem(IRmSystem sVr)
	{
	    ListIterator      lItr = getIterator(sVr);
	    int		      portI;

	    if (lItr == null)
		return 0;
		
	    // getIterator stepped back over the match, so previousIndex() + 1 is the match's index. A
	    // match at index 2 gives previousIndex() = 1 and portI = 2. A match at the front gives 0.
	    if (lItr.hasPrevious())
		portI = lItr.previousIndex() + 1;
	    else
		portI = 0;

	    // remove() drops the element last returned by previous(), which is the match. The same
	    // index is then dropped from ports_ so both vectors stay aligned.
	    lItr.remove();
	    Integer  port = (Integer) ports_.elementAt(portI);
	    ports_.removeElementAt(portI);
	    return (port.intValue());
	}
    }

    /**
     * Tracks the connected systems and the port each was reached on.
     */
    private ServerConnections	svrSet_ = new ServerConnections();

    public String
    addSystem(String hostname, int port)
    {
	String  errmsg = null;
	IRmSystem sVr = null;


	try {
	    sVr = svrSet_.addSystem(hostname, port);
	    // A null result means the system was already connected.
	    //
	    if (sVr != null)
		tree_.addSystem(sVr);
	}
	catch (UnknownHostException ue) { 
	    errmsg = "Unable to connect to system " + hostname +
			 ", unknown host error.";
	}
	catch (ConnectException ce) { 

	    // Start a local daemon if the local host refused the connection.
	    if (rmiApplet_ == 0) {
		String [] psargs;
		String	  ssl = rmiSSL_;
		InetAddress	local;

		try {
		    local   = InetAddress.getLocalHost();

		    if (InetAddress.getByName(hostname).equals(local)) {
			psargs = new String[2];
			psargs[0] = new String("xprm");
			psargs[1] = Integer.toString(port);

			// Any setting other than exactly "false" passes the extra third argument.
			if (ssl == null || !ssl.equals("false")) {
			    psargs = new String[3];
			    psargs[0] = new String("xprm");
			    psargs[1] = Integer.toString(port);
			    psargs[2] = new String("-do_not_load_properties");
			}

			PrmSystem.main(psargs);

			// Retry once the local daemon is started. A null result (connected, already present,
			// or login canceled) ends the call. Otherwise the refused-connection message below is
			// returned.
			if (addSystem(hostname, port) == null)
			    return null;
		    }
		} 
		catch (UnknownHostException uh) { }
	    }

	    errmsg = "Unable to connect to system " + hostname +
			 ", connection refused to host." +
			 " Please ensure that the remote daemon is running" +
			 " and the port is valid.";
	}
	catch (ConnectIOException cio) { 
	    errmsg = "Unable to connect to system " + hostname +
			 ", connect IO error." +
			 " Please ensure that the remote daemon is using" +
			 " compatible PRM RMI SSL settings.";
	}
	catch (LibRmError e) { 
	     errmsg = e.getMessage(); 
	}
	catch (Exception e) { 
	    errmsg = "Unable to connect to system " + hostname +
			 ", remote error.";
	}

	// When tree_.addSystem throws after registration, the entry is dropped again so svrSet_ and
	// the tree agree.
	if (sVr != null && errmsg != null)
	    svrSet_.removeSystem(sVr);

	// Just show cancel as not an error.
	//
	if (errmsg != null) {
	    // A canceled login is reported as success, so connectTo's loop ends quietly.
	    if (errmsg.equals("Login is canceled.")) errmsg = null;
	}

	return errmsg;
    }

    private final void
    connectTo()
    {
	String		hostname = null;
	int		port = rmiPort_;
	boolean		retry = true;

	while (retry) {
	    PrmConnectJDialog	dlg;

	    dlg = new PrmConnectJDialog(frame_, "Connect to new system");

	    // After a failure the dialog reopens with the last hostname and port.
	    if (hostname == null) dlg.getHostInfo(null, port);
	    else dlg.getHostInfo(hostname, port);

	    dlg.getFocus();

	    // As a cancel, just get out.
	    //
	    if (dlg.isCanceled())
		return;

	    hostname = dlg.getHostname().trim();
	    port = dlg.getPort();

	    // A zero port silently reopens the dialog.
	    if (port == 0)
		continue;

	    if (hostname == null || hostname.length() <= 0 ||
		hostname.equals("0.0.0.0")) {

		Utils.displayMsgs("Invalid system hostname " + hostname + 
				".");
		continue;
	    }

	    // addSystem will catch any exceptions and propagate
	    // the text of the error message.
	    //
	    String	rmsg;

	    if ((rmsg = addSystem(hostname, port)) == null)
		 break;
	    else
		Utils.displayMsgs(rmsg);
	}
    }

    private final void
    disconnectFrom()
    {
	VisualProxy  selected = tree_.getSelectedSystem();

	if (selected == null) {
	    JOptionPane.showMessageDialog(frame_,
			"No system selected, please select one first",
			"User Warning",
			JOptionPane.ERROR_MESSAGE);
	    return;
	}

	IRmSystem    sVr;
	sVr = selected.getIRmSystem();
	svrSet_.removeSystem(sVr);
	tree_.removeSystem(sVr);
    }

    //
    //
    // Layout the menu items here.
    //
    private void
    createFileMenu(JMenu vendorMi)
    {
	if (fileM_ != null)	menuBar_.remove(fileM_);
	fileM_ = menuBar_.add(new JMenu("File"));
	fileM_.setMnemonic('F');
	JMenuItem	mi;

	// Move the selected system's own file menu items to the top.
	//
	if (vendorMi != null) {
	    // The count is taken before the loop because vendorMi shrinks as each item moves.
	    int  itemCount = vendorMi.getItemCount();

	    for (int i = 0; i < itemCount; i++) {
		// Adding an item to fileM_ takes it out of vendorMi, so index 0 is always the next item to
		// move. With three items, item 0 is moved three times.
		fileM_.add(vendorMi.getItem(0));
	    }

	    fileM_.addSeparator();
	}

	mi = fileM_.add(new JMenuItem("Connect to new system..."));
	mi.setMnemonic('C');
	mi.addActionListener(new ActionListener() { 
	    public void 
	    actionPerformed(ActionEvent e) { 
		connectTo();
		frame_.repaint();
	    }
	});

	disconnectMi_ = fileM_.add(new JMenuItem("Disconnect selected system"));
	disconnectMi_.setMnemonic('D');
	disconnectMi_.addActionListener(new ActionListener() { 
	    public void 
	    actionPerformed(ActionEvent e) { 
		disconnectFrom();
		frame_.repaint();
	    }
	});

	fileM_.addSeparator();
	mi = fileM_.add(new JMenuItem("Exit"));
	mi.setMnemonic('X');
	mi.addActionListener(new ActionListener() { 
	    public void 
	    actionPerformed(ActionEvent e) { 
		    onExit(0, null);
	    }
	});

	// Exit is not available when running as an applet.
	//
	if (Utils.isApplet())
	    mi.setEnabled(false);
    }

    /**
     * menuBar_ is only assigned here, and updateMenus and createFileMenu rely on it. This must run
     * before any tree selection.
     */
    JMenuBar 
    createMenuBar() 
    {
	menuBar_ = new JMenuBar();
	menuBar_.setAlignmentX(LEFT_ALIGNMENT);
	menuBar_.setAlignmentY(TOP_ALIGNMENT);

	createFileMenu(null);

	return menuBar_;
    }

    // Set while a remote connection error is being handled.
    //
    private boolean	handlingRemoteError_ = false;

    //
    // Remove the system that can't be contacted.
    // Attempt a reconnect.
    //
    class RemoveSystem implements Runnable {
	private IRmSystem  aSvr, iSvr;
	private VisualProxy sysN;
	private final boolean
	findServer() {
	    if ((sysN = tree_.getSelectedSystem()) == null) {
		handlingRemoteError_ = false;
		return false;
	    }

	    aSvr = sysN.getIRmSystem();

	    // Insure that we found the right server, rather than
	    // someone messing with the tree.
	    //
	    iSvr = svrSet_.findByInterface(aSvr);
	    // A mismatch means the selected node is not a registered system. Whatever half exists is
	    // removed from the tree or from svrSet_.
	    if (aSvr != iSvr) {
		Utils.displayMsgs("Can't find system to remove after" +
				" communication error.");
		handlingRemoteError_ = false;
		if (aSvr != null)
		    tree_.removeSystem(aSvr);
		if (iSvr != null)
		    svrSet_.removeSystem(iSvr);

		return false;
	    }
	    return true;
	}
	private final void
	attemptReconnect() {
	    // Save the hostname from the remote system.
	    String remoteS = sysN.toString();
	    boolean quit = false;

	    // Remove it from the data structures - keep the
	    // port so we can attempt a re-add.
	    //
	    tree_.removeSystem(aSvr);
	    // Keep the port returned by removal for the retry. It is 0 if the system was not
	    // registered.
	    int port = svrSet_.removeSystem(aSvr);

	    Object options[] = { "Remove system", "Retry connection" };
	    Object choice;

	    // Let someone add the system back, or bail on  it
	    while (!quit) {
		choice = JOptionPane.showInputDialog(
				null,
				"Connection lost to system "
				 + remoteS + ".  Would you like to" +
				 " retry the connection to the system?",
				 "Remote Connection Error",
				 JOptionPane.INFORMATION_MESSAGE,
				 null, options, options[1]);
		// We can only either add it back, or drop it
		//

		if (choice == options[0] ||
			choice == null) 
		    break;

		try {
		    // addSystem reports failures as a returned message instead of throwing. Any non-null
		    // result leaves quit false and the dialog is shown again.
		    if (addSystem(remoteS, port) == null)
			quit = true;
		}
		// Ask again on failure.
		catch (Exception e) { }
	    }
	}
	public void run() {

		// Only allow SWING access!
		if (!SwingUtilities.isEventDispatchThread())
			return;

		if (!findServer())
		    return;

		try {
		    // getName() serves as a connectivity probe. Only ConnectException leads to the
		    // reconnect prompt.
		    aSvr.getName();
		}
		catch (ConnectException e) {
		    attemptReconnect();
		}
		catch (Exception e)
		    { HandleException(e); }
		handlingRemoteError_ = false;
	} // run
    } // RemoveSystem

    // Need to be under the SWING AWT event queue
    final public void
    removeSystem()
    {
	if (!SwingUtilities.isEventDispatchThread())
		return;

	// Only one RemoveSystem is queued at a time. findServer's early exits and the end of run()
	// clear the flag again.
	if (handlingRemoteError_)
	    return;

	handlingRemoteError_ = true;

	// Deferred so the handler that hit the error finishes first.
	SwingUtilities.invokeLater(new RemoveSystem());
    }

    public void
    handleOptions(Vector fNames, boolean procs, int pid, int port)
    {
	PrmSystemNode  sysN = null;

	try {
	    String		host;
	    // The same local hostname is used to connect and then to find the node in the tree.
	    host = InetAddress.getLocalHost().getHostName();

	    addSystem(host, port);

	    sysN = (PrmSystemNode) tree_.findSystem(host);
	    if (sysN == null)
		onExit(-1, "Unable to configure system " + host);

	    // Catch any file not found now to give an immediate
	    // window.

	    Iterator itr = fNames.iterator();
	    String fName;

	    while (itr.hasNext()) {
		fName = (String) itr.next(); 
		try {
		    sysN.lookup(fName);
		}
		catch (LibRmError e) { 
		    // Only rc_ 1 is reported and skipped. Other codes go to the outer handler, which exits
		    // with -1.
		    if (e.rc_ == 1)
			Utils.displayMsgs("File not found. Unable to add file: " +
					    fName); 
		    else throw e;
		}
	    }

	    if (procs)
	    {
		if (!sysN.isConfigured()) {
		    String msg;

		    msg = "PRM is not configured, unable to move processes on "
				+ host;

		    onExit(-1, msg);
		}

		MoveProcJDialog dlg = 
		    new MoveProcJDialog(null, 
					sysN,
					sysN.lookup("PRMRUNTIMECFG"),
					sysN.getRsrcByType(1), pid);

		dlg.setLocationRelativeTo(getFrame());
		dlg.setVisible(true);

	    }
	} catch (Exception e) {
	    HandleException(e);
	    onExit(-1, null);
	}
    }
    

    //
    // These are the static calls to just display
    // a generic remote error, and just recover if
    // necessary.
    //
    public static void
    HandleException(Exception e)
    {
	// LibRmError is shown. Connection-level errors start removal of the selected system. Any other
	// exception is ignored.
	if (e instanceof LibRmError) {
	    JOptionPane.showMessageDialog(xp.getFrame(),
		((LibRmError) e).getMessage(),
		"Remote error",
		JOptionPane.ERROR_MESSAGE);
	}
	else if (e instanceof ConnectException ||
			e instanceof ConnectIOException ||
			e instanceof SocketException)
	     xp.removeSystem();
    }

    //
    // Same as above, with extra text appended to the message.
    //
    public static void
    HandleException(Exception e, String def)
    {
	if (e instanceof LibRmError) {
	    JOptionPane.showMessageDialog(xp.getFrame(),
		e.getMessage() + "\n" + def,
		"Remote error",
		JOptionPane.ERROR_MESSAGE);
	}
	else if (e instanceof ConnectException ||
			e instanceof ConnectIOException ||
			e instanceof SocketException)
	     xp.removeSystem();
    }

    public static int INITIAL_WIDTH = 850;
    public static int INITIAL_HEIGHT = 600;
    public static int	    rmiPort_ = 9610;
    public static String    rmiSSL_  = "false";
    public static int	    rmiApplet_ = 0;

    protected static jprm  xp;

    static public void main(String args[]) {

	boolean			    moveProcs = false;
	int			    pid = -1;
	JFrame			    frame = null;
	Vector 			    machNames = new Vector();
	Vector 			    fileNames = new Vector();
	boolean			    sawOption = false;

	String			    errmsg = null;
	String			    rmiStr;

	try {
	    // *NB* The property file needs to get read
	    // before the connection handler is defined.
	    //
	    Properties  p = new Properties(System.getProperties());
	    String	fName = System.getProperty("prmrmi_properties");

	    if (fName == null)
		fName = new String("/var/opt/prm/prmrmi.properties");

	    String msg = new String("Loading PRM RMI properties: " + fName);

	    try {
		System.out.println(msg);
		try (FileInputStream in = new FileInputStream(fName)) { p.load(in); }
		System.setProperties(p);
	    } catch (Exception e) {
		System.out.println("Error loading PRM RMI properties: " +
				    e.getMessage());
		System.out.println("Run /opt/prm/bin/xprm_keytool to create" +
				" the necessary files.");
		System.exit(-1);
	    }

	    //
	    // Make sure we bind over SSL if configured.
	    //
	    rmiStr = System.getProperty("prmrmi_ssl");
	    // SSL stays on unless prmrmi_ssl is exactly "false". A missing property means SSL.
	    if (rmiStr == null || !rmiStr.equals("false")) {
		rmiSSL_ = "true";
		// The RMI socket factory can be set only once per JVM. It must be installed before any
		// Naming.lookup.
		RMISocketFactory.setSocketFactory(new RmSSLRMISocketFactory());
	    }

	    //
	    // Make sure the port is immediately available in
	    // all future functions.
	    rmiStr = System.getProperty("prmrmi_port");
	    if (rmiStr != null) {
		// From here on rmiPort_ is the default port for the connect dialog and for command-line
		// hosts.
		rmiPort_ = Integer.parseInt(rmiStr);
	    }

	    frame = new JFrame("Process Resource Manager");
	    frame.setSize(INITIAL_WIDTH, INITIAL_HEIGHT);

	    xp = new jprm(frame, frame.getContentPane(),
			    "Process Resource Manager");

	    frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    xp.onExit(0, null);
		}
	    });

	    for (int i = 0; i < args.length; ++i) {

		// Prefix match, so "-fxyz" counts too. The next argument is consumed: "-f a.cfg host1"
		// gives fileNames [a.cfg] and machNames [host1].
		if (args[i].startsWith("-f")) {
		    sawOption = true;
		    if ((i+1) < args.length) {
			fileNames.addElement(args[++i]);
		    }
		    else {
			xp.onExit(-1,  "Configuration filename required for -f");
		    }
		}
		else if (args[i].startsWith("-p")) {
		    sawOption = true;

		    moveProcs = true;

		    if ((i+1) < args.length)
			pid = Integer.parseInt(args[++i]);
		    else
			xp.onExit(-1, "Process id required for for -p");
		}
		else if (args[i].startsWith("-r")) {
		    // -r is accepted and ignored.
		    continue;
		}
		else
		    machNames.addElement(args[i]);
	    }

	    frame.setJMenuBar(xp.createMenuBar());
    	    // With -p the main window stays hidden and only the move dialog appears.
    	    if (!moveProcs)
	    {
		frame.setVisible(true);
		Utils.setFrameIcon(frame);
	    }
	    else
		frame.setVisible(false);

	    // Once -f or -p is seen, the host list is ignored and only the local host is connected.
	    if (sawOption || moveProcs) {
		xp.handleOptions(fileNames, moveProcs, pid, rmiPort_);
	    }
	    else {
		Iterator system_iterator  = machNames.iterator();
		while (system_iterator.hasNext()) {
		    String addstr = (String) system_iterator.next();

		    if ((errmsg  = xp.addSystem(addstr, rmiPort_)) != null)
			Utils.displayMsgs(errmsg);
		}
	    }
	} catch (Throwable e) {
	    if (e instanceof NumberFormatException && xp == null) {
		System.out.println("Invalid prmrmi_port: " + e.getMessage());
		System.exit(-1);
	    }
	    if (e instanceof NumberFormatException)
		xp.onExit(-1, "Invalid pid used for -p option");
	    if (e instanceof InternalError) {
		System.out.println(e);
		System.exit(-1);
	    }
	    if (e instanceof Exception)
		HandleException((Exception) e);
	}
    }
}

/*
 * Runs the PRM daemon: main loads RMI properties, installs SSL sockets unless they are turned off,
 * creates a registry and binds a PrmSystem under "IRmSystem" on the same port. The constructor
 * loads the GUI options and builds a PrmRepos for each regular file in CONF_DIR, plus one PrmRsrc
 * per resource type 1 to 3. Calls that take an RmCred pass it to checkAccess before touching
 * repositories. repos_, sessions_ and the GUI properties are guarded by the object's lock, and
 * override drops that lock before calling owners back. load copies a repository into runtime_,
 * which later answers lookups of "PRMRUNTIMECFG".
 */
package PRM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import RM.LibRmError;
import RM.RmCred;
import RM.RmSSLRMISocketFactory;
import RM.RmSystem;

/**
 * The daemon: serves one system's configuration files, records and resource managers, bound as
 * "IRmSystem" in an RMI registry.
 */
public class PrmSystem extends RmSystem implements IPrmSystem {
    static final String CONF_DIR = "/opt/prm/conf";

    // Held so that the exported daemon and its registry stay alive.
    private static Registry  registry_;
    private static PrmSystem system_;

    private final Vector repos_ = new Vector();
    private final Vector rsrcs_ = new Vector();
    /**
     * File name to its registered PrmEditSession; at most one entry per name.
     */
    private final Map sessions_ = new HashMap();
    private final Properties gui_ = new Properties();
    private final File guiFile_;
    /**
     * Cursor of the getSAFERActive/getSAFERActiveNext enumeration, shared by all callers.
     */
    private int safer_;
    /**
     * Copy of the last loaded repository; null until load first runs.
     */
    private PrmRepos runtime_;

    PrmSystem() throws RemoteException {
	String p = System.getProperty("prmrmi_properties", "/var/opt/prm/prmrmi.properties");
	// The GUI file sits beside the RMI properties file, e.g. /var/opt/prm/prmgui.properties with
	// the default path.
	guiFile_ = new File(new File(p).getAbsoluteFile().getParentFile(), "prmgui.properties");
	loadGUIOptions();
	File[] files = new File(CONF_DIR).listFiles();
	// listFiles returns null when the directory is missing or unreadable, and the null check then
	// yields no repositories.
	for (int i = 0; files != null && i < files.length; i++)
	    if (files[i].isFile())
		repos_.add(new PrmRepos(this, files[i].getPath()));
	// Types 1 to 3 match the indexes of PrmRsrc's names.
	for (int t = 1; t <= 3; t++)
	    rsrcs_.add(new PrmRsrc(t));
    }

    /**
     * args: name, port[, "-do_not_load_properties"]. Starts the registry on the port and binds
     * the daemon in it, then returns; the daemon serves until the process ends.
     */
    public static void main(String[] args) {
	if (args.length < 2) {
	    System.out.println("usage: PRM.PrmSystem name port [-do_not_load_properties]");
	    System.exit(-1);
	}
	// Any third argument other than the exact flag still loads the properties.
	if (args.length < 3 || !args[2].equals("-do_not_load_properties")) {
	    // The current system properties become defaults, so the file adds to or overrides them
	    // instead of replacing them.
	    Properties p = new Properties(System.getProperties());
	    String fName = System.getProperty("prmrmi_properties",
					      "/var/opt/prm/prmrmi.properties");
	    System.out.println("Loading PRM RMI properties: " + fName);
	    try (FileInputStream in = new FileInputStream(fName)) {
		p.load(in);
		System.setProperties(p);
	    } catch (Exception e) {
		System.out.println("Error loading PRM RMI properties: " + e.getMessage());
		System.exit(-1);
	    }
	    String ssl = System.getProperty("prmrmi_ssl");
	    try {
		// SSL is the default: only the exact value "false" turns it off, so a missing property
		// still installs the factory, and it does so before the registry is created.
		if (ssl == null || !ssl.equals("false"))
		    RMISocketFactory.setSocketFactory(new RmSSLRMISocketFactory());
	    } catch (Exception e) {
		System.out.println("Unable to use SSL: " + e.getMessage());
		System.exit(-1);
	    }
	}
	try {
	    int port = Integer.parseInt(args[1]);
	    registry_ = LocateRegistry.createRegistry(port);
	    system_ = new PrmSystem();
	    registry_.rebind("IRmSystem", UnicastRemoteObject.exportObject(system_, port));
	    System.out.println(args[0] + ": PRM daemon serving on port " + port);
	} catch (Exception e) {
	    // A startup failure is only printed; main then returns without calling exit.
	    System.out.println("Unable to start the PRM daemon: " + e.getMessage());
	}
    }

    public static boolean is_root() {
	return "root".equals(System.getProperty("user.name"));
    }

    protected boolean acceptLogin(String user, String passwd) {
	return PrmHost.checkLogin(user, passwd);
    }

    public int[] getAvailCPUs() { return PrmHost.getAvailCPUs(); }

    public synchronized String getGuiProperty(String key) { return gui_.getProperty(key); }

    /**
     * Each set rewrites the whole file; the in-memory value stays changed even when the write
     * fails.
     */
    public synchronized void setGuiProperty(String key, String value) throws LibRmError {
	gui_.setProperty(key, value);
	try (FileOutputStream out = new FileOutputStream(guiFile_)) {
	    gui_.store(out, "xprm GUI properties");
	} catch (Exception e) {
	    throw new LibRmError("Unable to write " + guiFile_ + ": " + e.getMessage());
	}
    }

    /**
     * A missing or unreadable file leaves the current properties as they are.
     */
    public synchronized void loadGUIOptions() {
	try (FileInputStream in = new FileInputStream(guiFile_)) {
	    gui_.load(in);
	} catch (Exception e) { }
    }

    /**
     * Restarts at index 0; the host's compartments are fetched again on each call.
     */
    public synchronized String getSAFERActive() {
	safer_ = 0;
	return getSAFERActiveNext();
    }

    public synchronized String getSAFERActiveNext() {
	String[] c = PrmHost.getCompartments();
	// Returns null once the cursor passes the end, e.g. with two compartments the third call gives
	// null.
	return safer_ < c.length ? c[safer_++] : null;
    }

    public boolean isConfigured(RmCred cred) throws LibRmError {
	checkAccess(cred);
	return PrmHost.isConfigured();
    }

    public String getConfigInfo(RmCred cred) throws LibRmError {
	checkAccess(cred);
	String name = PrmHost.getLoaded();
	return name != null ? "PRM configured from " + name : "PRM is not configured";
    }

    public boolean getPrmSupportDISK() { return PrmHost.supports("DISK"); }
    public boolean getPrmSupportMEM() { return PrmHost.supports("MEM"); }
    public boolean getPrmSupportMRG() { return PrmHost.supports("MRG"); }
    public boolean getPrmSupportPSET() { return PrmHost.supports("PSET"); }

    /**
     * Backups are left out, and the rest is sorted by name into a new Vector, so the caller never
     * holds repos_ itself.
     */
    public synchronized Collection getRepObjs(RmCred cred, int type) throws LibRmError {
	checkAccess(cred);
	Vector v = new Vector();
	for (Iterator i = repos_.iterator(); i.hasNext(); ) {
	    PrmRepos r = (PrmRepos) i.next();
	    if (!r.isBackup())
		v.add(r);
	}
	Collections.sort(v, new Comparator() {
	    public int compare(Object a, Object b) {
		return ((PrmRepos) a).getName().compareTo(((PrmRepos) b).getName());
	    }
	});
	return v;
    }

    public Collection getRsrcObjs(RmCred cred) throws LibRmError {
	checkAccess(cred);
	return new Vector(rsrcs_);
    }

    /** A file's repository, added to the list when new; "PRMRUNTIMECFG" is the loaded one. */
    public synchronized IPrmRepos lookup(RmCred cred, int type, String name)
	throws RemoteException, LibRmError {
	checkAccess(cred);
	// The runtime name is checked first, so it is never looked up as a file on disk.
	if (name.equals("PRMRUNTIMECFG")) {
	    if (!PrmHost.isConfigured() || runtime_ == null)
		throw new LibRmError("PRM is not configured.");
	    return runtime_;
	}
	PrmRepos r = byName(name);
	if (r == null) {
	    // rc 1 tells the client the file was not found.
	    if (!new File(name).isFile())
		throw new LibRmError("File " + name + " not found.", 1);
	    repos_.add(r = new PrmRepos(this, name));
	}
	return r;
    }

    /** Creates the empty file; null when it exists. */
    public synchronized IPrmRepos newRep(RmCred cred, int type, String name)
	throws RemoteException, LibRmError {
	checkAccess(cred);
	File f = new File(name);
	// A name already on disk or already known yields null instead of an error.
	if (f.exists() || byName(name) != null)
	    return null;
	PrmRepos r = new PrmRepos(this, name);
	// Parsing empty text gives the new repository an empty record set before it is saved.
	r.parse("");
	if (f.getAbsoluteFile().getParentFile() != null)
	    f.getAbsoluteFile().getParentFile().mkdirs();
	r.save();
	repos_.add(r);
	return r;
    }

    private PrmRepos byName(String name) {
	for (Iterator i = repos_.iterator(); i.hasNext(); ) {
	    PrmRepos r = (PrmRepos) i.next();
	    if (r.getName().equals(name))
		return r;
	}
	return null;
    }

    /**
     * Unlike byName, a miss here is an error, not null.
     */
    synchronized PrmRepos byHandle(long handle) throws LibRmError {
	for (Iterator i = repos_.iterator(); i.hasNext(); ) {
	    PrmRepos r = (PrmRepos) i.next();
	    if (r.getHandle() == handle)
		return r;
	}
	throw new LibRmError("No such configuration file.");
    }

    synchronized void add(PrmRepos r) { repos_.add(r); }
    synchronized void remove(PrmRepos r) { repos_.remove(r); }

    /** Whether a repository still holds this file. */
    synchronized boolean holds(String file) {
	for (Iterator i = repos_.iterator(); i.hasNext(); )
	    if (file.equals(((PrmRepos) i.next()).boundName()))
		return true;
	return false;
    }

    /** Makes a repository's records the configuration loaded on the host. */
    synchronized void load(PrmRepos r, boolean move) throws LibRmError {
	// Groups come from type 1 records, name-to-group from type 4 and path-to-group from type 5; a
	// repeated name or path keeps the last record's group.
	Vector groups = new Vector();
	Map users = new HashMap(), appls = new HashMap();
	for (Iterator i = r.all(1).iterator(); i.hasNext(); )
	    groups.add(((PrmCfg) i.next()).group_);
	for (Iterator i = r.all(4).iterator(); i.hasNext(); ) {
	    PrmCfg c = (PrmCfg) i.next();
	    users.put(c.name_, c.group_);
	}
	for (Iterator i = r.all(5).iterator(); i.hasNext(); ) {
	    PrmCfg c = (PrmCfg) i.next();
	    appls.put(c.path_, c.group_);
	}
	try {
	    // runtime_ is replaced before PrmHost.load, so it holds the new copy even if the host load
	    // then fails.
	    runtime_ = new PrmRepos(this, r.getName());
	} catch (RemoteException e) {
	    throw new LibRmError(e.getMessage());
	}
	runtime_.parse(r.text());
	PrmHost.load(r.getName(), groups, users, appls, move);
    }

    // ---- edit sessions, one a file name ----

    synchronized IReposEditSession editSession(String name) {
	// A second caller for a name gets a new session flagged false that carries the holder's host
	// and is not registered.
	PrmEditSession s = (PrmEditSession) sessions_.get(name);
	if (s != null)
	    return new PrmEditSession(s.getHostname(), false);
	// The first caller's client host is recorded and its session registered under the name.
	s = new PrmEditSession(clientHost(), true);
	sessions_.put(name, s);
	return s;
    }

    synchronized void endSession(String name) {
	sessions_.remove(name);
    }

    synchronized void addOwner(String name, EditSessionOwner owner) {
	PrmEditSession s = (PrmEditSession) sessions_.get(name);
	if (s != null)
	    s.owners_.add(owner);
    }

    /** Ends the session and tells its owners; no lock is held while they are called back. */
    void override(String name) {
	PrmEditSession s;
	synchronized (this) {
	    // Removed under the lock while callbacks run outside it, so a slow owner cannot block
	    // other synchronized calls.
	    s = (PrmEditSession) sessions_.remove(name);
	}
	if (s == null)
	    return;
	// Owners are told the host of the caller that overrides them.
	String host = clientHost();
	for (Iterator i = s.owners_.iterator(); i.hasNext(); ) {
	    // A failed callback is ignored so the remaining owners are still told.
	    try {
		((EditSessionOwner) i.next()).shutdownEditSession(host);
	    } catch (RemoteException e) { }
	}
    }

    private String clientHost() {
	try {
	    // Outside an RMI call this throws, and the daemon's own host name is used.
	    return RemoteServer.getClientHost();
	} catch (Exception e) {
	    return getName();
	}
    }
}

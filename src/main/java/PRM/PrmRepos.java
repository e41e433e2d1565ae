/*
 * Holds one configuration file as trees of PrmCfg records, one list of top-level records per type,
 * with each record's children in its own list. The file is parsed lazily on first use, written
 * back as text regenerated from the records, and checked against the rules in checks(). PrmCfg
 * reaches attach, check, detach, renameGroup and dropGroup while locking this object, the same
 * monitor the synchronized methods hold, so record edits and file operations never interleave.
 * Records must be attached in parent-first order, which both parse() and text() keep.
 */
package PRM;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import RM.LibRmError;
import RM.RmCred;

/**
 * One configuration file. A plain text file, one record per line, '#' comments, fields separated
 * by ':', parents before their children:
 *   GROUP:<group path>:<hier type>:<shares>:<cpu count>:<cpu ids a,b>
 *   MEM:<group path>:<hier type>:<shares>:<cap>:<import>:<export>:<lockable>:<shared MB>
 *   DISK:<volume group>:<group path>:<hier type>:<shares>
 *   USER:<login>:<initial group>:<alternate groups a,b>
 *   APPL:<file path>:<group>:<alternate names a,b>
 *   SCOMP:<compartment>:<group>
 */
class PrmRepos extends UnicastRemoteObject implements IPrmRepos {
    /**
     * Indexed by record type; entry 0 is unused, so types 1-6 index directly.
     */
    private static final String[] TAGS = { "", "GROUP", "MEM", "DISK", "USER", "APPL", "SCOMP" };
    /**
     * A compartment record with this group passes the leaf-group rule in checks().
     */
    private static final String NONE = "(NONE)";	// the group of a compartment placed in no group
    private static final String[] KINDS = { "", "Group", "Memory", "Disk", "User",
					     "Application", "Compartment" };
    /**
     * Shared by every instance and guarded by the class lock. It starts at 1 because destroy()
     * sets a handle to 0.
     */
    private static long nextHandle_ = 1;

    private final PrmSystem sys_;
    private String name_;
    private long   handle_;
    private String boundName_;	// its file: existing when made, or last read or written
    private volatile boolean backup_;	// an original renamed by dup() for an edit session
    private String saved_;	// the records as last read or written
    private long   stamp_;	// the file's time and size then
    private Vector readMsgs_;	// bad lines of the last read
    /**
     * Entry 0 is unused. Each list holds only records without a parent; deeper records sit in
     * their parent's children_.
     */
    List[] tops_;		// top-level records by type; null while not in memory

    PrmRepos(PrmSystem sys, String name) throws RemoteException {
	sys_ = sys;
	name_ = name;
	// Bound only to a file that already exists, so destroy() never deletes a file this object
	// neither found, read nor wrote.
	boundName_ = new File(name).isFile() ? name : null;
	synchronized (PrmRepos.class) {
	    handle_ = nextHandle_++;
	}
    }

    public String getName() { return name_; }
    public long getHandle() { return handle_; }

    public synchronized Collection getCompleteStatus() {
	Vector v = new Vector();
	v.add(name_);
	// Reports "Loaded" whenever the host's loaded file has this name, even when this object has
	// the file closed.
	v.add(name_.equals(PrmHost.getLoaded()) ? "Loaded" : tops_ != null ? "Open" : "Closed");
	v.add(isModified() ? "Yes" : "No");
	return v;
    }

    public synchronized Collection open() throws LibRmError {
	// An open repository is not reread, so in-memory edits survive. A file changed on disk is read
	// again only after close().
	if (tops_ != null)
	    return null;
	File f = new File(name_);
	String text;
	try {
	    text = new String(Files.readAllBytes(f.toPath()));
	} catch (IOException e) {
	    // The second argument, 1, is passed on with the error to the caller.
	    throw new LibRmError("File " + name_ + " not found.", 1);
	}
	// Bad lines are skipped and only reported. saved_ holds the regenerated text, not the raw
	// file, so comments and number formats do not count as changes: a line with shares "1.0" reads
	// back as "1", and isModified() is false right after open.
	parse(text);
	saved_ = text();
	stamp_ = stamp(f);
	boundName_ = name_;
	return readMsgs_.isEmpty() ? null : new Vector(readMsgs_);
    }

    private void ensureOpen() throws LibRmError {
	if (tops_ == null)
	    open();
    }

    /**
     * Unsaved edits are discarded; the next record operation reads the file again.
     */
    public synchronized void close() {
	tops_ = null;
	saved_ = null;
	readMsgs_ = null;
    }

    public synchronized boolean isModified() {
	// Compares text rather than tracking edits, so a change that is undone reports false.
	return tops_ != null && !text().equals(saved_);
    }

    public synchronized boolean fileChanged() {
	// False once dup() has moved this object to another name, since the name no longer matches the
	// bound file.
	return tops_ != null && name_.equals(boundName_) && stamp(new File(name_)) != stamp_;
    }

    public synchronized void save() throws LibRmError {
	ensureOpen();
	write();
    }

    public synchronized void save(IPrmRepos other) throws RemoteException, LibRmError {
	// The other repository is found through the system by its handle. Its regenerated text is
	// parsed here, which also replaces readMsgs_ and this object's records.
	parse(sys_.byHandle(other.getHandle()).text());
	write();
    }

    private void write() throws LibRmError {
	String text = text();
	File f = new File(name_);
	try {
	    Files.write(f.toPath(), text.getBytes());
	} catch (IOException e) {
	    throw new LibRmError("Unable to write " + name_ + ": " + e.getMessage());
	}
	// Resetting saved_ and the stamp makes isModified() and fileChanged() false again.
	saved_ = text;
	stamp_ = stamp(f);
	boundName_ = name_;
    }

    /**
     * A time of 1000 and a length of 20 give 1000*31 + 20 = 31020.
     */
    private static long stamp(File f) {
	return f.lastModified() * 31 + f.length();
    }

    public synchronized Collection validate() throws LibRmError {
	ensureOpen();
	// Read-time messages come first, then rule messages. The result is null when both are empty.
	Vector v = new Vector(readMsgs_);
	v.addAll(messages(null));
	return v.isEmpty() ? null : v;
    }

    public synchronized boolean isValid() throws LibRmError {
	ensureOpen();
	if (!readMsgs_.isEmpty())
	    return false;
	// Only entries flagged as errors fail; warnings about unknown users or missing applications do
	// not.
	for (Iterator i = checks().iterator(); i.hasNext(); )
	    if (((Object[]) i.next())[1] == Boolean.TRUE)
		return false;
	return true;
    }

    public synchronized void load(int flag) throws LibRmError {
	ensureOpen();
	// A flag of 1 is passed on as true; any other value as false.
	sys_.load(this, flag == 1);
    }

    /**
     * This repository is renamed to name.ext, and a copy with its name and records returned.
     */
    public synchronized IPrmRepos dup(String ext) throws RemoteException, LibRmError {
	ensureOpen();
	// The copy gets parsed records plus this object's saved text, stamp and bound file, so it
	// reports the same modified and file-changed state.
	PrmRepos copy = new PrmRepos(sys_, name_);
	copy.parse(text());
	copy.saved_ = saved_;
	copy.stamp_ = stamp_;
	copy.boundName_ = boundName_;
	// A name "conf" with ext "orig" becomes "conf.orig". The backup flag stays set until rename().
	name_ = name_ + "." + ext;
	backup_ = true;
	sys_.add(copy);
	return copy;
    }

    public synchronized void rename(String name) { name_ = name; backup_ = false; }

    boolean isBackup() { return backup_; }

    /**
     * The file goes too when this repository stands for it under its current name (made for the
     * existing file, or read from or written to it), and no other repository (an original renamed
     * for editing) still holds it.
     */
    public synchronized void destroy(RmCred cred) throws LibRmError {
	// The access check runs first; removing this object before holds() makes the file-holder test
	// see only other repositories.
	sys_.checkAccess(cred);
	sys_.remove(this);
	if (name_.equals(boundName_) && !sys_.holds(boundName_))
	    new File(name_).delete();
	// A handle of 0 marks the object as destroyed.
	handle_ = 0;
    }

    String boundName() { return boundName_; }

    /**
     * Sessions are keyed by the current name, so after dup() the renamed original and the copy
     * belong to different sessions.
     */
    public IReposEditSession getEditSession() { return sys_.editSession(name_); }
    public void destroyEditSession() { sys_.endSession(name_); }
    public void registerEditSessionOwner(EditSessionOwner owner) { sys_.addOwner(name_, owner); }
    public void overrideEditSession() { sys_.override(name_); }

    public synchronized Collection getHierTopCfgObjs(int type) throws LibRmError {
	ensureOpen();
	// A copy of the top-level list, so callers cannot change the tree; an unknown type gives an
	// empty list.
	return type >= 1 && type <= 6 ? new Vector(tops_[type]) : new Vector();
    }

    /**
     * Records without children, in the same parent-first order as all().
     */
    public synchronized Collection getLeafCfgObjs(int type) throws LibRmError {
	ensureOpen();
	Vector v = new Vector();
	for (Iterator i = all(type).iterator(); i.hasNext(); ) {
	    PrmCfg c = (PrmCfg) i.next();
	    if (c.children_.isEmpty())
		v.add(c);
	}
	return v;
    }

    public synchronized IPrmCfg lookup(int type, String key) throws LibRmError {
	ensureOpen();
	return find(type, key);
    }

    /**
     * The record stays outside the file until its add() calls attach().
     */
    public IPrmCfg newCfg(int type) throws RemoteException {
	return new PrmCfg(this, type);
    }

    // ---- the records ----

    /** The records of a type, parents before their children. */
    List all(int type) {
	// Empty when the file is closed or the type is outside 1-6.
	List l = new ArrayList();
	if (tops_ != null && type >= 1 && type <= 6)
	    addAll(tops_[type], l);
	return l;
    }

    /**
     * Depth-first, with each record before its children. text() writes in this order, so a reread
     * file attaches parents first.
     */
    private static void addAll(List from, List to) {
	for (Iterator i = from.iterator(); i.hasNext(); ) {
	    PrmCfg c = (PrmCfg) i.next();
	    to.add(c);
	    addAll(c.children_, to);
	}
    }

    /**
     * A linear scan that returns the first record whose key matches.
     */
    PrmCfg find(int type, String key) {
	for (Iterator i = all(type).iterator(); i.hasNext(); ) {
	    PrmCfg c = (PrmCfg) i.next();
	    if (c.getKey().equals(key))
		return c;
	}
	return null;
    }

    /** A group, memory or disk record goes under its parent group's record. */
    void attach(PrmCfg c) throws LibRmError {
	// Checking before linking keeps duplicates and ':' out of the tree. User, application and
	// compartment records always go to the top-level list.
	check(c);
	List list = tops_[c.type_];
	int cut = c.group_.lastIndexOf('/');
	// A top-level group such as "A" has no '/', so cut is -1 and its records stay in the top-level
	// list.
	if (c.type_ <= 3 && cut >= 0) {
	    String parent = c.group_.substring(0, cut);
	    // A disk parent's key joins volume group and path with no separator: group "A/B" on volume
	    // group "v" looks for key "vA".
	    PrmCfg p = find(c.type_, c.type_ == 3 ? c.path_ + parent : parent);
	    if (p == null)
		throw new LibRmError(KINDS[c.type_] + " record of parent group " + parent +
				     " does not exist.");
	    c.parent_ = p;
	    list = p.children_;
	}
	list.add(c);
	c.attached_ = true;
	// The snapshot lets mod() restore these fields when a later change is refused.
	c.keep();
    }

    /** No other record has c's key, and no field holds ':', which separates the file's fields. */
    void check(PrmCfg c) throws LibRmError {
	// The record itself is skipped, so checking an already attached record does not match itself.
	for (Iterator i = all(c.type_).iterator(); i.hasNext(); ) {
	    PrmCfg o = (PrmCfg) i.next();
	    if (o != c && o.getKey().equals(c.getKey()))
		throw new LibRmError(KINDS[c.type_] + " record " + c.getKey() + " already exists.");
	}
	plain("name", c.name_);
	plain("group", c.group_);
	plain("path", c.path_);
    }

    static void plain(String field, String value) throws LibRmError {
	if (value.indexOf(':') >= 0)
	    throw new LibRmError("The " + field + " " + value + " may not hold ':'.");
    }

    /**
     * The record's own children stay in its children_ and leave the tree with it.
     */
    void detach(PrmCfg c) {
	(c.parent_ != null ? c.parent_.children_ : tops_[c.type_]).remove(c);
	c.attached_ = false;
    }

    /** The volume groups with disk records. */
    private Set vgs() {
	// Volume groups from top-level disk records only, in file order and without duplicates.
	Set s = new LinkedHashSet();
	for (Iterator i = tops_[3].iterator(); i.hasNext(); )
	    s.add(((PrmCfg) i.next()).path_);
	return s;
    }

    /**
     * Called by PrmCfg.add() after a group is attached. A memory record is added only if the file
     * already has memory records, and a disk record for each volume group only when the group is
     * not a processor set (hier type 4).
     */
    boolean addGroupRecords(PrmCfg g) throws RemoteException {
	boolean more = false;
	if (!tops_[2].isEmpty())
	    more |= addFor(g, 2, "");
	for (Iterator i = vgs().iterator(); g.hier_ != 4 && i.hasNext(); )
	    more |= addFor(g, 3, (String) i.next());
	return more;
    }

    /**
     * Each new record gets 1 share and the group's hier type. A failed attach, such as an existing
     * record or a missing parent record, is dropped and gives false.
     */
    private boolean addFor(PrmCfg g, int type, String vg) throws RemoteException {
	PrmCfg c = new PrmCfg(this, type);
	c.group_ = g.group_;
	c.path_ = vg;
	c.hier_ = g.hier_;
	c.shares_ = 1;
	try {
	    attach(c);
	    return true;
	} catch (LibRmError e) {
	    return false;
	}
    }

    private static boolean under(String group, String path) {
	// "A" is under "A" and "A/B" but not under "AB".
	return group.equals(path) || group.startsWith(path + "/");
    }

    /**
     * Renaming "A/B" to "A/C" turns "A/B/D" into "A/C/D" in records of every type, and in users'
     * alternate groups. Changing group_ changes the keys of group, memory and disk records. The
     * result is true only when a record other than a group moved.
     */
    boolean renameGroup(String from, String to) {
	boolean more = false;
	for (int t = 1; t <= 6; t++) {
	    for (Iterator i = all(t).iterator(); i.hasNext(); ) {
		PrmCfg c = (PrmCfg) i.next();
		if (under(c.group_, from)) {
		    more |= t > 1;
		    c.group_ = to + c.group_.substring(from.length());
		}
		if (t == 4)
		    c.alt_ = alternates(c.alt_, from, to);
	    }
	}
	return more;
    }

    /**
     * Memory and disk records under the path leave the tree, while users, applications and
     * compartments move to OTHERS. Users also lose the path and its subgroups from their
     * alternates. Group records themselves are left to the caller.
     */
    boolean dropGroup(String path) {
	boolean more = false;
	for (int t = 2; t <= 6; t++) {
	    for (Iterator i = all(t).iterator(); i.hasNext(); ) {
		PrmCfg c = (PrmCfg) i.next();
		if (under(c.group_, path)) {
		    more = true;
		    if (t <= 3)
			detach(c);
		    else
			c.group_ = "OTHERS";
		}
		if (t == 4)
		    c.alt_ = alternates(c.alt_, path, null);
	    }
	}
	return more;
    }

    /** An alternate group list with a group (and its subgroups) renamed, or dropped. */
    private static String alternates(String list, String from, String to) {
	// With list "A,A/B,C" and from "A", a null to gives "C" and to "X" gives "X,X/B,C". Empty
	// entries are dropped, so an empty list stays empty.
	StringBuffer b = new StringBuffer();
	for (String g : list.split(",")) {
	    if (g.length() > 0 && under(g, from))
		g = to == null ? "" : to + g.substring(from.length());
	    if (g.length() > 0)
		b.append(b.length() > 0 ? "," : "").append(g);
	}
	return b.toString();
    }

    // ---- rules ----

    /** The messages about one record, or about the whole file when subject is null. */
    Vector messages(PrmCfg subject) {
	// For one record the result is null when nothing names it; for the whole file it may be an
	// empty vector.
	Vector v = new Vector();
	for (Iterator i = checks().iterator(); i.hasNext(); ) {
	    Object[] m = (Object[]) i.next();
	    if (subject == null || m[0] == subject)
		v.add(m[2]);
	}
	return subject != null && v.isEmpty() ? null : v;
    }

    /** {subject record or null, Boolean error, message}. */
    private List checks() {
	List l = new ArrayList();
	if (tops_ == null)
	    return l;
	List groups = all(1);
	Set leaves = new LinkedHashSet();
	// Leaf groups, those without subgroups, are the only groups users, applications and
	// compartments may name.
	for (Iterator i = groups.iterator(); i.hasNext(); ) {
	    PrmCfg g = (PrmCfg) i.next();
	    if (g.children_.isEmpty())
		leaves.add(g.group_);
	    // Processor sets (hier type 4) are exempt from the one-share minimum.
	    if (g.hier_ != 4 && g.shares_ < 1)
		error(l, g, "Group " + g.group_ + " has fewer than 1 share.");
	}
	if (find(1, "OTHERS") == null)
	    error(l, null, "The configuration has no OTHERS group.");
	for (int t = 4; t <= 6; t++) {
	    for (Iterator i = all(t).iterator(); i.hasNext(); ) {
		PrmCfg c = (PrmCfg) i.next();
		if (!leaves.contains(c.group_) && !(t == 6 && c.group_.equals(NONE)))
		    error(l, c, KINDS[t] + " record " + c.getKey() + ": group " + c.group_ +
			  " is not a group without subgroups in this file.");
	    }
	}
	// Memory rules apply only once the file has at least one memory record.
	if (!tops_[2].isEmpty()) {
	    for (Iterator i = groups.iterator(); i.hasNext(); ) {
		PrmCfg g = (PrmCfg) i.next();
		if (find(2, g.group_) == null)
		    error(l, g, "Group " + g.group_ + " has no memory record.");
	    }
	    for (Iterator i = all(2).iterator(); i.hasNext(); ) {
		PrmCfg m = (PrmCfg) i.next();
		// A cap of -1 means unset and passes; any other value must lie in 1-100.
		if (m.cap_ != -1 && (m.cap_ < 1 || m.cap_ > 100))
		    error(l, m, "Memory record " + m.group_ + " has a cap outside 1-100.");
	    }
	}
	// Each volume group with disk records needs a disk record for every group except processor
	// sets.
	for (Iterator v = vgs().iterator(); v.hasNext(); ) {
	    String vg = (String) v.next();
	    for (Iterator i = groups.iterator(); i.hasNext(); ) {
		PrmCfg g = (PrmCfg) i.next();
		if (g.hier_ != 4 && find(3, vg + g.group_) == null)
		    error(l, g, "Group " + g.group_ + " has no disk record for " + vg + ".");
	    }
	}
	checkPsets(l, groups);
	for (Iterator i = all(4).iterator(); i.hasNext(); ) {
	    PrmCfg u = (PrmCfg) i.next();
	    // Unknown users and missing application files are only warnings, so isValid() ignores
	    // them.
	    if (PrmHost.uidOf(u.name_) < 0)
		l.add(new Object[] { u, Boolean.FALSE,
		    "Warning: user " + u.name_ + " is not known on this system.\n" });
	}
	for (Iterator i = all(5).iterator(); i.hasNext(); ) {
	    PrmCfg a = (PrmCfg) i.next();
	    if (!new File(a.path_).exists())
		l.add(new Object[] { a, Boolean.FALSE,
		    "Warning: application " + a.path_ + " does not exist.\n" });
	}
	return l;
    }

    private void checkPsets(List l, List groups) {
	// avail[0] is the count, so the CPU ids are read from index 1.
	int[] avail = PrmHost.getAvailCPUs();
	List held = new ArrayList();
	for (Iterator i = groups.iterator(); i.hasNext(); ) {
	    PrmCfg p = (PrmCfg) i.next();
	    // Only processor sets with an explicit id list are checked; a null list is picked at run
	    // time.
	    for (int j = 0; p.hier_ == 4 && p.cpuIds_ != null && j < p.cpuIds_.length; j++) {
		int id = p.cpuIds_[j];
		boolean found = false;
		for (int k = 1; k < avail.length; k++)
		    found |= avail[k] == id;
		if (id == 0)
		    error(l, p, "Processor set " + p.group_ + " holds CPU 0, which no set may hold.");
		else if (!found)
		    error(l, p, "Processor set " + p.group_ + ": CPU id " + id +
			  " does not exist on this system.");
		else if (held.contains(id))
		    error(l, p, "Processor set " + p.group_ + ": CPU id " + id +
			  " is held by another processor set.");
		else
		    held.add(id);
	    }
	}
    }

    private static void error(List l, PrmCfg subject, String msg) {
	l.add(new Object[] { subject, Boolean.TRUE, "Error: " + msg + "\n" });
    }

    // ---- the file format ----

    /** Reads records from text; a bad line becomes a message. */
    void parse(String text) {
	// Any records already in memory are discarded.
	tops_ = new List[7];
	for (int t = 1; t <= 6; t++)
	    tops_[t] = new Vector();
	readMsgs_ = new Vector();
	// Trimming each line also removes a trailing "\r".
	String[] lines = text.split("\n");
	for (int n = 0; n < lines.length; n++) {
	    String line = lines[n].trim();
	    if (line.length() == 0 || line.startsWith("#"))
		continue;
	    try {
		// The -1 limit keeps trailing empty fields, so "GROUP:A:0:1:0:" gives 6 fields with an
		// empty id list. Lines are attached in order, so a child before its parent becomes a
		// message.
		attach(record(line.split(":", -1)));
	    } catch (Exception e) {
		readMsgs_.add("Line " + (n + 1) + " (" + line + "): " + e.getMessage() + "\n");
	    }
	}
    }

    private PrmCfg record(String[] f) throws Exception {
	// Counts include the tag: a USER line has 4 fields, namely tag, login, group and alternates.
	int[] fields = { 0, 6, 9, 5, 4, 4, 3 };
	int t = 1;
	while (t <= 6 && !TAGS[t].equals(f[0]))
	    t++;
	if (t > 6)
	    throw new LibRmError("unknown record type " + f[0]);
	if (f.length != fields[t])
	    throw new LibRmError(TAGS[t] + " records have " + fields[t] + " fields");
	PrmCfg c = new PrmCfg(this, t);
	switch (t) {
	case 1:
	    c.group_ = f[1];
	    c.hier_ = Integer.parseInt(f[2]);
	    c.shares_ = Float.parseFloat(f[3]);
	    // setCPUs refuses an id list whose length differs from the count.
	    c.setCPUs(Integer.parseInt(f[4]), ids(f[5]));
	    break;
	case 2:
	    c.group_ = f[1];
	    c.hier_ = Integer.parseInt(f[2]);
	    c.shares_ = Float.parseFloat(f[3]);
	    c.cap_ = Integer.parseInt(f[4]);
	    c.import_ = Integer.parseInt(f[5]);
	    c.export_ = Integer.parseInt(f[6]);
	    c.lockable_ = Integer.parseInt(f[7]);
	    c.mb_ = Integer.parseInt(f[8]);
	    break;
	case 3:
	    c.path_ = f[1];
	    c.group_ = f[2];
	    c.hier_ = Integer.parseInt(f[3]);
	    c.shares_ = Float.parseFloat(f[4]);
	    break;
	case 4:
	    c.name_ = f[1];
	    c.group_ = f[2];
	    c.alt_ = f[3];
	    break;
	case 5:
	    c.path_ = f[1];
	    c.group_ = f[2];
	    c.alt_ = f[3];
	    break;
	default:
	    c.name_ = f[1];
	    c.group_ = f[2];
	}
	return c;
    }

    private static int[] ids(String list) {
	// An empty list gives null, meaning the CPUs are picked at run time.
	if (list.length() == 0)
	    return null;
	String[] s = list.split(",");
	int[] ids = new int[s.length];
	for (int i = 0; i < s.length; i++)
	    ids[i] = Integer.parseInt(s[i].trim());
	return ids;
    }

    /** The records as file text. */
    String text() {
	// Only this header is written, so comments from the read file are lost on save.
	StringBuffer b = new StringBuffer("# PRM configuration file\n");
	for (int t = 1; t <= 6; t++) {
	    for (Iterator i = all(t).iterator(); i.hasNext(); ) {
		PrmCfg c = (PrmCfg) i.next();
		b.append(TAGS[t]);
		switch (t) {
		case 1:
		    String ids = "";
		    for (int j = 0; c.cpuIds_ != null && j < c.cpuIds_.length; j++)
			ids += (j > 0 ? "," : "") + c.cpuIds_[j];
		    field(b, c.group_, c.hier_, num(c.shares_), c.cpuCount_, ids);
		    break;
		case 2:
		    field(b, c.group_, c.hier_, num(c.shares_), c.cap_, c.import_, c.export_,
			  c.lockable_, c.mb_);
		    break;
		case 3:
		    field(b, c.path_, c.group_, c.hier_, num(c.shares_));
		    break;
		case 4:
		    field(b, c.name_, c.group_, c.alt_);
		    break;
		case 5:
		    field(b, c.path_, c.group_, c.alt_);
		    break;
		default:
		    field(b, c.name_, c.group_);
		}
		b.append('\n');
	    }
	}
	return b.toString();
    }

    /**
     * Each value is preceded by ':', which is why check() refuses ':' in names, groups and paths.
     */
    private static void field(StringBuffer b, Object... values) {
	for (Object v : values)
	    b.append(':').append(v);
    }

    /**
     * 1.0f is written as "1" and 2.5f as "2.5".
     */
    private static String num(float f) {
	return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
    }
}

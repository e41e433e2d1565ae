/*
 * Builds configurations in fresh files through the daemon's repository API. It checks group
 * nesting and percentages, cascades on delete and rename, processor sets, memory, disk, user,
 * application and compartment records, validation messages, and save and reopen, along with the
 * tree-table and dialogs that show them. empty() opens a new file, group and newGroup build type 1
 * records by path and shares, and record builds types 4 to 6. validate returns the messages as a
 * collection or null, which text() joins for contains checks.
 */
import static org.junit.Assert.*;

import java.util.Collection;
import java.util.Vector;

import org.junit.Test;

import PRM.IPrmCfg;
import PRM.IPrmRepos;
import RM.LibRmError;

/** The records of the six edit tabs and the rules they rest on. */
public class RecordsTest {
    /**
     * Numbers the files records1.cfg, records2.cfg and so on, since all tests write into one
     * shared directory.
     */
    private static int files;

    static IPrmRepos empty() throws Exception {
	IPrmRepos rep = Fixture.node().newRep(Fixture.path("records" + (++files) + ".cfg"));
	rep.open();
	return rep;
    }

    static IPrmCfg group(IPrmRepos rep, String path, int shares) throws Exception {
	IPrmCfg g = newGroup(rep, path, shares);
	g.add();
	return g;
    }

    /**
     * The basename is the text after the last '/', e.g. "a/b/first" gives "first"; with no '/'
     * lastIndexOf is -1 and the whole path is used. The record is built but not added.
     */
    static IPrmCfg newGroup(IPrmRepos rep, String path, int shares) throws Exception {
	IPrmCfg g = rep.newCfg(1);
	g.setGroupBasename(path.substring(path.lastIndexOf('/') + 1));
	g.setGroup(path);
	g.setEntitlement(shares);
	return g;
    }

    static IPrmCfg record(IPrmRepos rep, int type, String key, String group) throws Exception {
	IPrmCfg c = rep.newCfg(type);
	// Type 4 is keyed by user, type 5 by path, and any other type, here 6, by SAFER compartment.
	if (type == 4) c.setUser(key);
	else if (type == 5) c.setPath(key);
	else c.setSAFERComp(key);
	c.setGroup(group);
	c.add();
	return c;
    }

    static String text(Collection msgs) {
	// No messages come back as null, mapped to "" so contains checks fail instead of throwing.
	return msgs == null ? "" : String.join("", (Vector<String>) msgs);
    }

    @Test
    public void groupsNestRenameAndShowPercentages() throws Exception {
	IPrmRepos rep = empty();
	group(rep, "OTHERS", 1);
	IPrmCfg a = group(rep, "a", 3);
	group(rep, "a/b", 1);
	group(rep, "a/c", 3);
	// Shares split per level: OTHERS 1 and a 3 give a 3/4 = 75, and a/b 1 and a/c 3 give a/c 3/4
	// of 75 = 56.25. Child 1 of the root is a, and child 1 of a is a/c.
	GroupHierNode root = new GroupHierNode("PRM Groups", (Vector) rep.getHierTopCfgObjs(1));
	HierNodeBase an = (HierNodeBase) root.getChild(1);
	assertEquals("75", an.getValueAt(2));
	assertEquals("56.25", an.getChild(1).getValueAt(2));
	HierTableModel model = new HierTableModel(root, new String[] { "Group" },
						  new Class[] { TreeTableModel.class });
	JTreeTable table = new JTreeTable(model);
	int rows = table.getRowCount();
	HierNodeBase bn = (HierNodeBase) an.getChild(0);
	// JTreeTable expands the parent on insert, so the new node adds one visible row.
	IHierNode first = model.insertNode(group(rep, "a/b/first", 1), bn);
	assertEquals(rows + 1, table.getRowCount());
	model.removeNode(first);
	// Once its only child is removed, a/b is expected to show collapsed.
	assertFalse(table.getTree().isExpanded(new javax.swing.tree.TreePath(bn.getPathTo())));
	// This group is added only to the repository, yet is expected under a/c in the node tree built
	// earlier.
	group(rep, "a/c/second", 1);
	assertEquals("a/c/second", ((HierNodeBase) an.getChild(1).getChild(0)).getName());
	assertEquals(new java.awt.Color(0, 0, 100), an.getColor());
	java.io.PrintStream out = System.out;
	java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
	// print writes to System.out, so it is captured here and restored before the assertion.
	System.setOut(new java.io.PrintStream(printed));
	root.print();
	System.setOut(out);
	assertTrue(printed.toString().contains("\ta 3 75"));

	// Renaming a carries its children along, so a/c becomes x/c.
	a.setGroupBasename("x");
	a.mod();
	assertNotNull(rep.lookup(1, "x/c"));
	try {
	    // Rejected in turn: a parent that does not exist, a second OTHERS, and a ':' in the name.
	    group(rep, "missing/child", 1);
	    fail();
	} catch (LibRmError e) { }
	try {
	    group(rep, "OTHERS", 1);
	    fail();
	} catch (LibRmError e) { }
	try {
	    group(rep, "c:d", 1);
	    fail();
	} catch (LibRmError e) {
	    assertTrue(e.getMessage().contains("group c:d"));
	}
    }

    @Test
    public void removingAGroupTakesRecordsAlongAndMovesUsersToOthers() throws Exception {
	IPrmRepos rep = empty();
	group(rep, "OTHERS", 1);
	IPrmCfg a = group(rep, "a", 1);
	group(rep, "a/b", 1);
	IPrmCfg mem = rep.newCfg(2);
	mem.setGroup("OTHERS");
	mem.setEntitlement(1);
	mem.add();
	// Because a memory record exists, adding group c also creates a memory record for it.
	assertTrue(newGroup(rep, "c", 1).add());
	assertNotNull(rep.lookup(2, "c"));
	IPrmCfg u = record(rep, 4, "root", "a/b");
	// Deleting a also deletes a/b, and root's user record from a/b falls back to OTHERS, leaving
	// OTHERS and c as the two leaves.
	assertTrue(a.del());
	assertNull(rep.lookup(1, "a/b"));
	assertEquals("OTHERS", u.getGroup());
	assertEquals(2, rep.getLeafCfgObjs(1).size());
    }

    @Test
    public void processorSetsTakeTheirCpusShare() throws Exception {
	IPrmRepos rep = empty();
	group(rep, "OTHERS", 1);
	IPrmCfg p = rep.newCfg(1);
	p.setGroup("ps");
	p.setHierType(4);
	// Element 0 of getAvailCPUs is the CPU count, followed by the ids.
	int cpus = Fixture.daemon().getAvailCPUs()[0];
	// One CPU, the last, goes to the set, which is expected to take 100/cpus percent and leave the
	// rest to OTHERS; e.g. 4 CPUs give 25 and 75.
	p.setCPUs(1, new int[] { cpus - 1 });
	p.add();
	assertEquals(100f / cpus, p.getFraction(), 0.01);
	assertEquals(100f - 100f / cpus, rep.lookup(1, "OTHERS").getFraction(), 0.01);
	try {
	    // A count of 2 with only one id is refused.
	    p.setCPUs(2, new int[] { 1 });
	    fail();
	} catch (LibRmError e) { }
	p.setCPUs(1, new int[] { 0 });
	// After switching to CPU 0, validate reports it and the file is no longer valid.
	assertTrue(text(p.validate()).contains("CPU 0"));
	assertFalse(rep.isValid());
	GroupHierNode root = new GroupHierNode("PRM Groups", (Vector) rep.getHierTopCfgObjs(1));
	HierNodeBase pn = (HierNodeBase) root.getChild(1);
	p.setCPUs(0, null);
	// refreshData rereads the cleared CPU list, so the node shows an empty string.
	pn.refreshData();
	assertEquals("", pn.getCpusString());
	int[] info = Fixture.daemon().getAvailCPUs();
	// Cancel is queued first because the selection dialog is expected to block until answered; the
	// ids passed are those after the count.
	Fixture.answer("Advanced CPU Selection", "Cancel");
	PsetCpuSelection sel = new PsetCpuSelection(null, "Advanced CPU Selection", Fixture.daemon(),
	    info[0], java.util.Arrays.copyOfRange(info, 1, info[0] + 1), root);
	for (CpuLabel l : (CpuLabel[]) Fixture.field(sel, "cpuMap_"))
	    assertTrue(l.getPreferredSize().height >= l.getUI().getPreferredSize(l).height);
	Fixture.daemon().setGuiProperty("color1", "255");
	assertEquals("255", Fixture.daemon().getGuiProperty("color1"));
    }

    @Test
    public void memoryRecordsAddAllMissingAndEstimatePrivateMemory() throws Exception {
	IPrmRepos rep = empty();
	group(rep, "OTHERS", 1);
	group(rep, "a", 1);
	IPrmCfg m = rep.newCfg(2);
	m.setGroup("OTHERS");
	m.setEntitlement(1);
	m.setMB(100);
	m.add();
	// Group a was added before any memory record, so it has none until ma is added.
	assertTrue(text(rep.validate()).contains("Group a has no memory record"));
	IPrmCfg ma = rep.newCfg(2);
	ma.setGroup("a");
	ma.setEntitlement(1);
	ma.setCap(150);
	ma.add();
	// The cap is checked against 1 to 100 by validate, not by add.
	assertTrue(text(ma.validate()).contains("cap outside 1-100"));
	ma.setCap(50);
	assertTrue(rep.isValid());
	// Only OTHERS sets a fixed size, so 100 MB are reserved.
	assertEquals(100, ma.computeReservedMem());
	MemHierNode root = new MemHierNode("Memory Groups", (Vector) rep.getHierTopCfgObjs(2));
	root.setAvailMem(Fixture.node().getRsrcByType(2));
	long avail = Fixture.node().getRsrcByType(2).getAvailMem();
	String est = (String) root.getChild(1).getValueAt(2);
	// The expected estimate is what is left after the 100 MB reserved, split between the two
	// groups of one share each; e.g. 8100 MB available gives 4,000.0 MB.
	assertEquals(new java.text.DecimalFormat("###,###,##0.0").format((avail - 100) / 2.0) + " MB", est);
    }

    @Test
    public void diskRecordsPerVolumeGroup() throws Exception {
	IPrmRepos rep = empty();
	group(rep, "OTHERS", 1);
	IPrmCfg d = rep.newCfg(3);
	d.setPath("/dev/vg00");
	d.setGroup("OTHERS");
	d.setEntitlement(1);
	d.add();
	assertTrue(newGroup(rep, "a", 1).add());
	// Adding group a while a disk record exists creates its record keyed by volume group plus
	// group name, /dev/vg00a, with 1 of 2 shares, or 50 percent.
	assertNotNull(rep.lookup(3, "/dev/vg00a"));
	assertEquals(50f, rep.lookup(3, "/dev/vg00a").getFraction(), 0.01);
	// Volume groups come from the host settings written by Fixture, one per line.
	assertTrue(Fixture.node().getRsrcByType(3).getDiskVgs().contains("/dev/vg01\n"));
	rep.lookup(3, "/dev/vg00a").del();
	// Removing a's disk record makes validate name the missing group and volume group.
	assertTrue(text(rep.validate()).contains("Group a has no disk record for /dev/vg00"));
    }

    @Test
    public void usersApplicationsAndCompartmentsNeedLeafGroups() throws Exception {
	IPrmRepos rep = empty();
	group(rep, "OTHERS", 1);
	group(rep, "a", 1);
	group(rep, "a/b", 1);
	IPrmCfg u = record(rep, 4, "nosuchuser", "a");
	u.setUserAuthGroups("a/b");
	IPrmCfg app = record(rep, 5, "/no/such/app", "a/b");
	IPrmCfg comp = record(rep, 6, "web", "a/b");
	// a has the child a/b, so a user record naming a fails validation, while an unknown login and
	// a missing application only warn.
	assertTrue(text(u.validate()).contains("not a group without subgroups"));
	assertTrue(text(u.validate()).contains("Warning: user nosuchuser"));
	assertTrue(text(app.validate()).contains("Warning: application /no/such/app"));
	assertNull(comp.validate());
	// Compartments come from the host settings in order: web, then db, then null when they run
	// out.
	assertEquals("web", Fixture.daemon().getSAFERActive());
	assertEquals("db", Fixture.daemon().getSAFERActiveNext());
	assertNull(Fixture.daemon().getSAFERActiveNext());
	u.setGroup("a/b");
	assertTrue(rep.isValid());
	IPrmCfg other = record(rep, 4, "daemon", "a/b");
	other.setUser("nosuchuser");
	try {
	    // A failed mod is expected to roll the user name back to daemon.
	    other.mod();
	    fail();
	} catch (LibRmError e) {
	    assertEquals("daemon", other.getUser());
	}
	// A compartment record with group (NONE) validates.
	assertNull(record(rep, 6, "db", "(NONE)").validate());
	u.del();
	assertNull(rep.lookup(4, "nosuchuser"));

	IPrmRepos none = Fixture.node().lookup(Fixture.write("nogroups.cfg", "").getPath());
	CfgEditJDialog dlg = new CfgEditJDialog(Fixture.gui().getFrame(), Fixture.node(), none);
	javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) Fixture.field(dlg, "tabPane_");
	// The Applications tab gets a path but no group, so onAdd is expected to show a User Error,
	// which the queued OK answers.
	tabs.setSelectedIndex(tabs.indexOfTab("Applications"));
	((javax.swing.JTextField) Fixture.field(tabs.getSelectedComponent(), "applField_")).setText("/bin/true");
	java.util.concurrent.CompletableFuture<String> required = Fixture.answer("User Error", "OK");
	dlg.onAdd();
	dlg.onCancel();
	assertTrue(required.get().contains("'Application:' and 'Group:' are required"));
    }

    @Test
    public void fileWithoutOthersIsInvalidAndRecordsSurviveSaveAndReopen() throws Exception {
	IPrmRepos rep = empty();
	group(rep, "a", 1);
	assertFalse(rep.isValid());
	// Without OTHERS the file is invalid.
	assertTrue(text(rep.validate()).contains("no OTHERS group"));
	group(rep, "OTHERS", 1);
	record(rep, 4, "root", "a");
	rep.save();
	rep.close();
	// open returns null on success here; the reopened file still places root in a, and type 7 has
	// no records.
	assertNull(rep.open());
	assertEquals("a", rep.lookup(4, "root").getGroup());
	assertEquals(0, rep.getHierTopCfgObjs(7).size());
    }
}

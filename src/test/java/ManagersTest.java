/*
 * Drives the shared GUI and daemon from Fixture: loads a small configuration, then checks the
 * resource manager menu items against the status table, Reset, moving processes by pid, process
 * group and login, and the help set. Each test loads its own configuration first, because Reset
 * unloads what all tests share. Answers to modal dialogs are queued with Fixture.answer before the
 * click that opens them.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;

import javax.help.Map.ID;
import javax.swing.JTabbedPane;

import org.junit.Test;

import PRM.IPrmRepos;
import PRM.IPrmRsrc;
import PRM.PrmHost;
import RM.LibRmError;

/** Resource managers, Reset, moving processes, help. */
public class ManagersTest {

    /**
     * Writes OTHERS and g1 as groups plus a user record placing root in g1; the file sits in the
     * shared temp directory and is rewritten on each call.
     */
    static IPrmRepos loaded() throws Exception {
	IPrmRepos rep = Fixture.node().lookup(Fixture.write("managers.cfg",
	    "GROUP:OTHERS:0:1:0:\nGROUP:g1:0:1:0:\nUSER:root:g1:\n").getPath());
	rep.load(1);
	return rep;
    }

    /**
     * Refreshes the node first so the table reflects the daemon. As the assertions use it, row 0
     * is CPU and row 1 Memory, and columns 1 to 4 show enabled, message logging, polling interval
     * and capping.
     */
    static String status(int row, int col) throws Exception {
	Fixture.node().refreshViews();
	return (String) ((javax.swing.JTable) Fixture.field(Fixture.node(), "rsrcTable_")).getValueAt(row, col);
    }

    @Test
    public void resourceManagerMenuChangesWhatTheTableShows() throws Exception {
	loaded();
	Fixture.select("rsrcTable_", "Memory");
	Fixture.menu("Action", "Resource Managers", "Disable Resource Manager");
	assertEquals("Disabled", status(1, 1));
	Fixture.select("rsrcTable_", "Memory");
	Fixture.menu("Action", "Resource Managers", "Enable Message Logging");
	assertEquals("Enabled", status(1, 2));

	// The first answer types 0, which the GUI refuses in an Invalid Input dialog whose text
	// becomes refused. Only after that is dismissed is 25 queued for the reopened interval dialog,
	// which status then expects to show.
	CompletableFuture<String> refused = Fixture.answer("Set Polling Interval", "OK", "0")
	    .thenCompose(x -> Fixture.answer("Invalid Input", "OK"));
	refused.thenRun(() -> Fixture.answer("Set Polling Interval", "OK", "25"));
	Fixture.select("rsrcTable_", "Memory");
	Fixture.menu("Action", "Resource Managers", "Set Polling Interval...");
	assertTrue(refused.get().contains("Interval must be greater than 0"));
	assertEquals("25", status(1, 3));

	// Capping is turned on through the daemon's API rather than a menu, and getInterval on this
	// resource is expected to fail with LibRmError.
	IPrmRsrc cpu = Fixture.node().getRsrcByType(1);
	cpu.setCapping(2);
	assertEquals("Enabled", status(0, 4));
	try {
	    cpu.getInterval();
	    fail();
	} catch (LibRmError e) { }
    }

    @Test
    public void resetUnloadsTheConfiguration() throws Exception {
	loaded();
	assertTrue(Fixture.node().isConfigured());
	Fixture.menu("Action", "Reset");
	assertFalse(Fixture.node().isConfigured());
	// PrmHost.reset clears every manager's enabled flag, so the status row shows Disabled.
	assertEquals("Disabled", status(0, 1));
    }

    @Test
    public void moveProcessesDialogMovesByPidGroupAndLogin() throws Exception {
	loaded();
	PrmSystemNode node = Fixture.node();
	// This JVM's own pid, so moves can be checked with PrmHost.groupOf.
	int pid = (int) ProcessHandle.current().pid();
	MoveProcJDialog dlg = new MoveProcJDialog(null, node, node.lookup("PRMRUNTIMECFG"),
						  node.getRsrcByType(1), pid);
	JTabbedPane tabs = (JTabbedPane) Fixture.field(dlg, "tabPane_");
	MoveJPanel byPid = (MoveJPanel) tabs.getComponentAt(0);
	// The dialog was opened for pid, so only the target group is chosen.
	byPid.grpField_.setSelectedItem("g1");
	dlg.onOkay();
	assertEquals("g1", PrmHost.groupOf(pid));

	String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")));
	// The fields after the last ')' start with state, ppid and pgrp, so index 2 is the process
	// group; e.g. "412 (java) S 1 400 ..." gives 400. The last ')' is used because the command
	// name may hold one.
	int pgrp = Integer.parseInt(stat.substring(stat.lastIndexOf(')') + 2).split(" ")[2]);
	node.getRsrcByType(1).movePgrp(pgrp, "OTHERS", true);
	assertEquals("OTHERS", PrmHost.groupOf(pid));
	// This matches by owner, so groupOf(pid) turns to g1 only when this JVM runs as root.
	node.getRsrcByType(1).moveUser("root", "g1", true);
	assertEquals("g1", PrmHost.groupOf(pid));

	CompletableFuture<String> bad = Fixture.answer("Remote error", "OK");
	// No process has this id, so PrmHost.move fails with No such process, which is expected in a
	// Remote error dialog.
	byPid.topField_.setText("999999999");
	dlg.onOkay();
	assertTrue(bad.get().contains("No such process"));
	IPrmRepos gone = node.lookup(Fixture.write("gone.cfg", "").getPath());
	// The file is deleted after lookup, so building the dialog fails to read it and reports not
	// found.
	new java.io.File(gone.getName()).delete();
	CompletableFuture<String> unread = Fixture.answer("Remote error", "OK");
	new MoveProcJDialog(null, node, gone, node.getRsrcByType(1), pid).dispose();
	assertTrue(unread.get().contains("not found"));
	try {
	    node.getRsrcByType(1).moveUser("nosuchlogin", "g1", true);
	    fail();
	} catch (LibRmError e) {
	    assertTrue(e.getMessage().contains("Unknown login"));
	}
    }

    @Test
    public void everyHelpIdOpensItsPage() throws Exception {
	Fixture.gui();
	Utils.createHelpSet("help/PRM_Help");
	// Each id must map to a page of the same name, e.g. Move_processes to a URL ending in
	// /Move_processes.html.
	for (String id : new String[] { "Process_Resource_Manager_PRM", "PRM_product_information",
		"Connection_dialog", "Authorization_dialog", "Start_a_new_empty_configuration_file",
		"Open_an_existing_configuration_file",
		"Save_as_a_new_configuration_file_or_overwrite_an_existing_file",
		"Set_the_refreshing_interval", "Set_the_polling_interval", "Edit_group_CPU_records",
		"Edit_memory_records", "Edit_disk_bandwidth_records", "Edit_user_records",
		"Edit_application_records", "Edit_compartment_records", "Select_alternate_groups",
		"Select_SAFER_Compartment", "Advanced_CPU_selection", "Move_processes" })
	    assertTrue(id, Utils.hs_.getCombinedMap().getURLFromID(ID.create(id, Utils.hs_))
		       .toString().endsWith("/" + id + ".html"));
	// Opening a page is expected to show the help browser positioned on that id.
	Utils.displayHelp("Edit_memory_records");
	assertTrue(Utils.hb_.isDisplayed());
	assertEquals("Edit_memory_records", Utils.hb_.getCurrentID().id);
    }
}

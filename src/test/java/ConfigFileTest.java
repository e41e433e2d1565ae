/*
 * Drives the GUI's configuration file menus against a running daemon through Fixture, and checks
 * the results on disk and through remote repository objects. Dialog answers are queued with
 * Fixture.answer before the menu action that opens the dialog. When one dialog leads to another,
 * they are chained with thenCompose, and each future completes with a String that the assertions
 * search for the expected message. Tests that edit records directly call open and add through the
 * remote IPrmCfg before using the menus.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

import PRM.IPrmCfg;
import PRM.IPrmRepos;

/** Configuration files through the system node's menus. */
public class ConfigFileTest {
    /**
     * Two GROUP records, OTHERS and g1, used as the starting text of most test files.
     */
    static final String VALID = "GROUP:OTHERS:0:1:0:\nGROUP:g1:0:3:0:\n";

    /**
     * Writes the file, then looks it up through the node so the daemon holds a repository for it.
     */
    static IPrmRepos file(String name, String text) throws Exception {
	PrmSystemNode node = Fixture.node();	// makes the test directory first
	return node.lookup(Fixture.write(name, text).getPath());
    }

    static void addGroup(IPrmRepos rep, String name) throws Exception {
	// Type 1 is the group record type, the one PrmSystem.load collects groups from.
	IPrmCfg g = rep.newCfg(1);
	g.setGroup(name);
	g.setEntitlement(1);
	g.add();
    }

    /**
     * Runs a menu action off the test thread for dialogs that stay open until something else
     * closes them; checked exceptions are wrapped so the future completes exceptionally.
     */
    static CompletableFuture<Void> inBackground(String... menu) {
	return CompletableFuture.runAsync(() -> {
	    try { Fixture.menu(menu); } catch (Exception e) { throw new RuntimeException(e); }
	});
    }

    @Test
    public void newCreatesEmptyFileAndRefusesExistingOrEmptyName() throws Exception {
	Fixture.node();
	String path = Fixture.path("new.cfg");
	Fixture.answer("New File", "OK", path);
	Fixture.menu("File", "New...");
	assertTrue(new File(path).isFile());

	// A second New with the same path must warn instead of overwriting.
	CompletableFuture<String> exists = Fixture.answer("New File", "OK", path)
	    .thenCompose(x -> Fixture.answer("User Warning", "OK"));
	Fixture.menu("File", "New...");
	assertTrue(exists.get().contains("already exists"));

	CompletableFuture<String> empty = Fixture.answer("New File", "OK", "")
	    .thenCompose(x -> Fixture.answer("User Warning", "OK"));
	// After the empty-name warning the dialog reopens and is cancelled, which ends the menu
	// action.
	empty.thenRun(() -> Fixture.answer("New File", "Cancel"));
	Fixture.menu("File", "New...");
	assertTrue(empty.get().contains("Invalid file pathname"));
    }

    @Test
    public void openListsFileAndReportsMissingOne() throws Exception {
	String path = Fixture.write("open.cfg", VALID).getPath();
	Fixture.answer("Open File", "OK", path);
	Fixture.menu("File", "Open...");
	Fixture.select("reposTable_", path);
	// Column 1 of a repository's status row is its state.
	assertEquals("Open", Fixture.node().lookup(path).getCompleteStatus().toArray()[1]);

	CompletableFuture<String> notFound = Fixture.answer("User Error", "OK");
	Fixture.gui().handleOptions(new java.util.Vector(java.util.List.of(Fixture.path("none.cfg"))),
				    false, -1, Fixture.port);
	assertTrue(notFound.get().contains("File not found"));
    }

    @Test
    public void editOkKeepsEditsAndCancelRestores() throws Exception {
	IPrmRepos rep = file("edit.cfg", VALID);
	String path = rep.getName();
	Fixture.select("reposTable_", path);
	// Adds group g2 with entitlement 4 in the edit dialog, then OK keeps it.
	CompletableFuture<String> ok = Fixture.answer(path, "Add", "g2", "4")
	    .thenCompose(x -> Fixture.answer(path, "OK"));
	Fixture.menu("Action", "Configuration File", "Edit...");
	ok.get();
	IPrmRepos copy = Fixture.node().lookup(path);
	assertNotNull(copy.lookup(1, "g2"));
	// OK keeps the edit in memory only, so the file stays marked modified.
	assertTrue(copy.isModified());

	Fixture.select("reposTable_", path);
	CompletableFuture<String> cancel = Fixture.answer(path, "Add", "g3", "4")
	    .thenCompose(x -> Fixture.answer(path, "Cancel"));
	Fixture.menu("Action", "Configuration File", "Edit...");
	cancel.get();
	IPrmRepos after = Fixture.node().lookup(path);
	// Cancel drops g3, while g2 from the first session remains.
	assertNull(after.lookup(1, "g3"));
	assertNotNull(after.lookup(1, "g2"));
    }

    @Test
    public void overridingAnotherEditSessionClosesItsDialog() throws Exception {
	IPrmRepos rep = file("lock.cfg", VALID);
	String path = rep.getName();
	Fixture.select("reposTable_", path);
	// The first edit dialog stays open in the background and holds the file's session.
	CompletableFuture<Void> editing = inBackground("Action", "Configuration File", "Edit...");
	// Gives the background dialog time to open and register its session.
	Thread.sleep(1500);
	// A further session request gets a session that is not new, showing the lock is held.
	assertFalse(Fixture.node().lookup(path).getEditSession().isNew());
	// Editing must not leave a .jbak backup in the repository list.
	for (Object r : Fixture.node().getRepObjs())
	    assertNotEquals(path + ".jbak", ((IPrmRepos) r).getName());

	// Saving while another session holds the lock asks to override; Yes makes the first dialog
	// report the override and close, which completes editing.
	CompletableFuture<String> prompt = Fixture.answer("User Confirmation", "Yes");
	CompletableFuture<String> told = Fixture.answer("User Information", "OK");
	Fixture.select("reposTable_", path);
	Fixture.menu("Action", "Configuration File", "Save");
	assertTrue(prompt.get().contains("is editing the configuration file. Override lock?"));
	assertTrue(told.get().contains("Your edit session has been overridden"));
	editing.get();
    }

    @Test
    public void undoAndReopenDropUnsavedEdits() throws Exception {
	IPrmRepos rep = file("undo.cfg", VALID);
	rep.open();
	addGroup(rep, "g9");
	Fixture.select("reposTable_", rep.getName());
	Fixture.menu("Action", "Configuration File", "Undo Edits");
	assertNull(rep.lookup(1, "g9"));

	addGroup(rep, "g9");
	Fixture.select("reposTable_", rep.getName());
	Fixture.menu("Action", "Configuration File", "Reopen");
	assertFalse(rep.isModified());
    }

    @Test
    public void loadActivatesAndOutsideChangeAsks() throws Exception {
	IPrmRepos rep = file("load.cfg", VALID);
	Fixture.select("reposTable_", rep.getName());
	Fixture.menu("Action", "Configuration File", "Load, keeping processes in current groups");
	assertEquals("PRM configured from " + rep.getName(),
		     ((javax.swing.JLabel) Fixture.node().proxy("Status")).getText());
	Fixture.select("reposTable_", rep.getName());
	assertEquals("Loaded", rep.getCompleteStatus().toArray()[1]);

	// Waits over a second so the rewritten file's modification time differs from the time it was
	// loaded.
	Thread.sleep(1100);
	Files.write(new File(rep.getName()).toPath(), (VALID + "GROUP:g5:0:1:0:\n").getBytes());
	CompletableFuture<String> asked = Fixture.answer("User Options", "Cancel");
	// Cancel in the options dialog leaves the outside change unloaded.
	Fixture.menu("Action", "Configuration File", "Load, moving processes to assigned groups");
	assertTrue(asked.get().contains("was modified outside xprm"));
    }

    @Test
    public void saveSaveAsAndDelete() throws Exception {
	IPrmRepos rep = file("save.cfg", VALID);
	rep.open();
	addGroup(rep, "g7");
	Fixture.select("reposTable_", rep.getName());
	Fixture.menu("Action", "Configuration File", "Save");
	assertTrue(new String(Files.readAllBytes(new File(rep.getName()).toPath())).contains("GROUP:g7"));

	String other = Fixture.path("saved-as.cfg");
	Fixture.answer("Save As", "OK", other);
	Fixture.select("reposTable_", rep.getName());
	Fixture.menu("Action", "Configuration File", "Save As...");
	assertTrue(new String(Files.readAllBytes(new File(other).toPath())).contains("GROUP:g7"));

	CompletableFuture<String> overwrite = Fixture.answer("Save As", "OK", other)
	    .thenCompose(x -> Fixture.answer("User Confirmation", "Yes"));
	addGroup(rep, "g8");
	Fixture.select("reposTable_", rep.getName());
	Fixture.menu("Action", "Configuration File", "Save As...");
	assertTrue(overwrite.get().contains("already exists.  Overwrite?"));
	assertTrue(new String(Files.readAllBytes(new File(other).toPath())).contains("GROUP:g8"));

	Fixture.select("reposTable_", other);
	Fixture.menu("Action", "Configuration File", "Delete");
	assertFalse(new File(other).exists());
	// A file that was never opened can be deleted too.
	IPrmRepos unread = file("unread.cfg", VALID);
	Fixture.select("reposTable_", unread.getName());
	Fixture.menu("Action", "Configuration File", "Delete");
	assertFalse(new File(unread.getName()).exists());
	Fixture.node().refreshViews(true);
    }
}

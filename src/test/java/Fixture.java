/*
 * Starts one daemon on a free local port, with host settings written to a temporary directory, and
 * one GUI connected to it, then gives the tests helpers that drive that GUI. daemon() fills dir,
 * port and host, which write, path and findSystem read, so gui() and node() call it first. answer
 * polls the open windows from a pool thread and works a dialog on the event thread, so a test
 * starts it before the action that opens the dialog. field reads private fields by reflection, and
 * java and line run a child JVM and scan its output.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import PRM.IPrmSystem;
import PRM.PrmSystem;
import RM.RmCred;
import RM.RmSystem;

/** One daemon and one GUI for all tests, and a hand for the modal dialogs they open. */
class Fixture {
    static File dir;
    static int port;
    static String host;

    static synchronized IPrmSystem daemon() throws Exception {
	// dir doubles as the started flag: later calls skip setup and only look the server up, so all
	// tests share one daemon and one set of settings files.
	if (dir == null) {
	    dir = Files.createTempDirectory("xprm").toFile();
	    File hostCfg = write("prmhost.properties",
		"login.root=secret\nvolume_groups=/dev/vg00,/dev/vg01\ncompartments=web,db\n");
	    // This must be set before PrmSystem.main runs, because PrmHost.setting reads the file on
	    // its first call and keeps the result, so later writes to the file are not seen.
	    System.setProperty("prmhost_properties", hostCfg.getPath());
	    System.setProperty("prmrmi_properties",
		write("prmrmi.properties", "prmrmi_ssl=false\n").getPath());
	    port = freePort();
	    host = InetAddress.getLocalHost().getHostName();
	    PrmSystem.main(new String[] { "xprm", "" + port });
	}
	return (IPrmSystem) Naming.lookup("//localhost:" + port + "/IRmSystem");
    }

    static RmCred root() { return RmSystem.getLocalRootAccess(); }

    static File write(String name, String text) throws Exception {
	File f = new File(dir, name);
	Files.write(f.toPath(), text.getBytes());
	return f;
    }

    static String path(String name) { return new File(dir, name).getPath(); }

    static int freePort() throws Exception {
	// Port 0 lets the system pick an unused port; the socket closes on return so the daemon can
	// bind that number.
	try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /** The GUI, started as jprm.main starts it, connected to the daemon. */
    static synchronized jprm gui() throws Exception {
	daemon();
	// jprm.main must set jprm.xp, since addSystem is called on it right after; a non-null xp means
	// the GUI is already up and is reused.
	if (jprm.xp == null) {
	    jprm.main(new String[0]);
	    jprm.xp.addSystem(host, port);
	}
	return jprm.xp;
    }

    static PrmSystemNode node() throws Exception {
	gui();
	return (PrmSystemNode) findSystem(host);
    }

    static VisualProxy findSystem(String name) throws Exception {
	PTreePanel t = (PTreePanel) gui().getLeftComponent();
	return t.findSystem(name);
    }

    /**
     * Waits for a dialog whose title holds title, types the texts into its text fields in order,
     * presses button and gives the texts the dialog showed.
     */
    static CompletableFuture<String> answer(String title, String button, String... texts) {
	return CompletableFuture.supplyAsync(() -> {
	    // At most 400 tries 50 ms apart, about 20 seconds; on timeout the future completes with a
	    // message rather than failing, so a test's get() still returns.
	    for (int n = 0; n < 400; n++) {
		for (Window w : Window.getWindows()) {
		    if (w instanceof Dialog && w.isShowing()
			    && String.valueOf(((Dialog) w).getTitle()).contains(title)) {
			StringBuilder shown = new StringBuilder();
			try {
			    // The dialog is read, filled and clicked on the event thread, while this pool
			    // thread waits until that is done.
			    SwingUtilities.invokeAndWait(() -> {
				List<Component> all = components(w);
				// Hidden components are dropped, so texts go only into fields on screen and hidden
				// labels stay out of shown.
				all.removeIf(c -> !c.isShowing());
				int t = 0;
				for (Component c : all) {
				    if (c instanceof JLabel) shown.append(((JLabel) c).getText()).append('\n');
				    if (c instanceof JTextComponent) {
					JTextComponent tc = (JTextComponent) c;
					// Only editable fields take texts, in layout order; e.g. with texts {"0"} the
					// first editable field gets 0 and any later ones keep their text. Read-only
					// fields such as message areas are still copied to shown.
					if (tc.isEditable() && t < texts.length) tc.setText(texts[t++]);
					shown.append(tc.getText()).append('\n');
				    }
				}
				// Buttons are searched only after every field is filled; the label must match
				// exactly, and with no match the dialog is disposed instead.
				for (Component c : all)
				    if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
					return;
				    }
				((Dialog) w).dispose();
			    });
			} catch (Exception e) {
			    throw new RuntimeException(e);
			}
			// Holds the labels and field texts as they were before the click, e.g. the message of
			// an error dialog.
			return shown.toString();
		    }
		}
		try { Thread.sleep(50); } catch (InterruptedException e) { }
	    }
	    return "no dialog " + title;
	});
    }

    /**
     * Depth-first, each container before its children, so the order follows the layout.
     */
    static List<Component> components(Container c) {
	List<Component> l = new ArrayList<>();
	for (Component k : c.getComponents()) {
	    l.add(k);
	    if (k instanceof Container) l.addAll(components((Container) k));
	}
	return l;
    }

    /** Clicks the menu item at this path of the GUI's menu bar, e.g. "Action", "Reset". */
    static void menu(String... path) throws Exception {
	javax.swing.MenuElement m = ((javax.swing.JFrame) gui().getFrame()).getJMenuBar();
	for (String name : path) {
	    javax.swing.MenuElement next = null;
	    for (javax.swing.MenuElement e : m.getSubElements()) {
		// A menu's sub-element is its popup, so the popup's items are searched by name in its
		// place; an empty popup gives null.
		if (e instanceof javax.swing.JPopupMenu) e = e.getSubElements().length > 0 ? find(e, name) : null;
		if (e instanceof javax.swing.JMenuItem && name.equals(((javax.swing.JMenuItem) e).getText()))
		    next = e;
	    }
	    // With no match m becomes null, and the next step or the final click throws.
	    m = next;
	}
	((javax.swing.JMenuItem) m).doClick();
    }

    private static javax.swing.MenuElement find(javax.swing.MenuElement popup, String name) {
	for (javax.swing.MenuElement e : popup.getSubElements())
	    if (e instanceof javax.swing.JMenuItem && name.equals(((javax.swing.JMenuItem) e).getText()))
		return e;
	return null;
    }

    /** A private field of the GUI's own objects. */
    static Object field(Object o, String name) throws Exception {
	// getDeclaredField sees only fields declared by o's own class, not inherited ones.
	java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
	f.setAccessible(true);
	return f.get(o);
    }

    /** Refreshes the system view and selects the row of this file or resource manager. */
    static void select(String table, String name) throws Exception {
	PrmSystemNode node = node();
	node.refreshViews();
	javax.swing.JTable t = (javax.swing.JTable) field(node, table);
	// Matches on column 0's value; with several matches the last one stays selected, and with none
	// the selection is unchanged.
	for (int r = 0; r < t.getRowCount(); r++)
	    if (name.equals(t.getValueAt(r, 0)))
		t.setRowSelectionInterval(r, r);
	gui().refreshViews();
    }

    /** Reads a child's output up to the first line holding text. */
    static String line(Process p, String text) throws Exception {
	java.io.BufferedReader r = new java.io.BufferedReader(
	    new java.io.InputStreamReader(p.getInputStream()));
	// Blocks until a matching line; if the child's output ends first the result is the empty
	// string.
	for (String l; (l = r.readLine()) != null; )
	    if (l.contains(text))
		return l;
	return "";
    }

    /** Runs a java main in a child JVM with this classpath. */
    static Process java(String... args) throws Exception {
	List<String> cmd = new ArrayList<>();
	cmd.add(System.getProperty("java.home") + "/bin/java");
	cmd.add("-cp");
	cmd.add(System.getProperty("java.class.path"));
	for (String a : args) cmd.add(a);
	// Standard error is merged in, so line() also sees messages the child writes there.
	return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }
}

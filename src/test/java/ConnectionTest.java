/*
 * Tests startup of the GUI and the daemon, connecting, logging in and disconnecting. Some checks
 * run in-process through Fixture; others launch separate JVMs and read their output for expected
 * lines. Each daemon or GUI process gets its properties file through -Dprmrmi_properties and is
 * destroyed in a finally block, so a failing assertion does not leave it running. As in the other
 * GUI tests, dialog answers are queued before the action that raises them, and a refusal is
 * chained to a retry so a single call runs to completion.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.rmi.Naming;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import PRM.IPrmRepos;
import PRM.IPrmSystem;
import RM.LibRmError;
import RM.RmCred;

/** Start the GUI and the daemon, connect, SSL, the system view, disconnect. */
public class ConnectionTest {

    /**
     * Reads all output first, which returns only once the process closes its output, then waits up
     * to 30 seconds for it to end.
     */
    private static String output(Process p) throws Exception {
	String s = new String(p.getInputStream().readAllBytes());
	p.waitFor(30, TimeUnit.SECONDS);
	return s;
    }

    @Test
    public void guiStartsWithTreeAndFileMenu() throws Exception {
	jprm gui = Fixture.gui();
	PTreePanel tree = (PTreePanel) gui.getLeftComponent();
	assertEquals("PRM Systems", tree.getTree().getModel().getRoot().toString());
	assertEquals("File", ((javax.swing.JFrame) gui.getFrame()).getJMenuBar().getMenu(0).getText());

	// A properties path that cannot exist must make the process print the loading error and exit
	// with a non-zero status.
	Process p = Fixture.java("-Dprmrmi_properties=/nonexistent/prmrmi.properties", "jprm");
	assertTrue(output(p).contains("Error loading PRM RMI properties"));
	assertNotEquals(0, p.exitValue());
    }

    @Test
    public void daemonServesUntilStopped() throws Exception {
	Fixture.daemon();
	int port = Fixture.freePort();
	// SSL off, so plain RMI Naming.lookup can reach the registry.
	File props = Fixture.write("plain.properties", "prmrmi_ssl=false\n");
	Process d = Fixture.java("-Dprmrmi_properties=" + props, "PRM.PrmSystem", "xprm", "" + port);
	try {
	    // Blocks until the daemon prints its serving line, so the registry is bound before the
	    // lookup.
	    Fixture.line(d, "serving");
	    IPrmSystem sys = (IPrmSystem) Naming.lookup("//localhost:" + port + "/IRmSystem");
	    assertEquals(Fixture.host, sys.getName());
	    assertTrue(d.isAlive());
	} finally {
	    d.destroy();
	}
    }

    @Test
    public void sslDaemonSpeaksTls() throws Exception {
	Fixture.daemon();
	File ks = new File(Fixture.dir, "prm.jks");
	// Makes an RSA key pair in one keystore that serves both as the daemon's key store and as the
	// client's trust store.
	new ProcessBuilder("keytool", "-genkeypair", "-alias", "prm", "-keyalg", "RSA", "-dname",
	    "CN=xprm", "-keystore", ks.getPath(), "-storepass", "secret1", "-keypass", "secret1")
	    .start().waitFor();
	File props = Fixture.write("ssl.properties", "prmrmi_ssl=true\njavax.net.ssl.keyStore=" + ks
	    + "\njavax.net.ssl.keyStorePassword=secret1\njavax.net.ssl.trustStore=" + ks
	    + "\njavax.net.ssl.trustStorePassword=secret1\n");
	int port = Fixture.freePort();
	Process d = Fixture.java("-Dprmrmi_properties=" + props, "PRM.PrmSystem", "xprm", "" + port);
	try {
	    assertTrue(Fixture.line(d, "serving").contains("serving on port " + port));
	    TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX");
	    java.security.KeyStore store = java.security.KeyStore.getInstance(ks, "secret1".toCharArray());
	    tm.init(store);
	    SSLContext ctx = SSLContext.getInstance("TLS");
	    ctx.init(null, tm.getTrustManagers(), null);
	    // A raw TLS handshake on the registry port; the peer principal shows the daemon presents
	    // the generated certificate.
	    try (SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket("localhost", port)) {
		s.startHandshake();
		assertEquals("CN=xprm", s.getSession().getPeerPrincipal().getName());
	    }
	} finally {
	    d.destroy();
	}
    }

    @Test
    public void connectNamesNodeByDaemonHostAndRefusesBadTargets() throws Exception {
	jprm gui = Fixture.gui();
	assertNotNull(Fixture.findSystem(Fixture.host));
	PTreePanel tree = (PTreePanel) gui.getLeftComponent();
	int systems = ((DefaultMutableTreeNode) tree.getTree().getModel().getRoot()).getChildCount();
	// Adding the already connected host under another name returns null and adds no tree node.
	assertNull(gui.addSystem("localhost", Fixture.port));
	assertEquals(systems, ((DefaultMutableTreeNode) tree.getTree().getModel().getRoot()).getChildCount());

	assertTrue(gui.addSystem("no-such-host.invalid", Fixture.port).contains("unknown host"));
	assertTrue(gui.addSystem("127.0.0.2", Fixture.freePort()).contains("connection refused"));

	PrmConnectJDialog dlg = new PrmConnectJDialog(gui.getFrame(), "Connect to new system");
	Future<String> msg = Fixture.answer("Invalid Input", "OK");
	java.lang.reflect.Field f = PrmConnectJDialog.class.getDeclaredField("port_");
	f.setAccessible(true);
	((javax.swing.JTextField) f.get(dlg)).setText("0");
	assertEquals(0, dlg.getPort());
	assertTrue(msg.get().contains("must be greater than 0"));
    }

    @Test
    public void loginDialogRefusesWrongPasswordAndAcceptsRight() throws Exception {
	PrmSystemNode node = Fixture.node();
	IPrmSystem sys = Fixture.daemon();
	// Cancel makes getAccess throw instead of returning a credential.
	Fixture.answer("Enter Password", "Cancel");
	try {
	    node.getAccess(null, "Enter Password", sys);
	    fail();
	} catch (LibRmError e) {
	    assertEquals("Login is canceled.", e.getMessage());
	}

	CompletableFuture<String> refused = Fixture.answer("Enter Password", "OK", "root", "wrong")
	    .thenCompose(x -> Fixture.answer("User Error", "OK"));
	// After the refusal, a correct login is queued, so the same getAccess call retries and
	// succeeds.
	refused.thenRun(() -> Fixture.answer("Enter Password", "OK", "root", "secret"));
	RmCred cred = node.getAccess(null, "Enter Password", sys);
	assertTrue(refused.get().contains("Verification failed"));
	// The returned credential passes checkAccess on the daemon.
	assertNotNull(sys.getRepObjs(cred, 1));
    }

    @Test
    public void localDaemonStartsOnDemand() throws Exception {
	int port = Fixture.freePort();
	File props = Fixture.write("demand.properties", "prmrmi_ssl=false\nprmrmi_port=" + port + "\n");
	// The GUI started with the local host name and a port with no daemon must start one itself,
	// seen from the serving line in the GUI's output.
	Process gui = Fixture.java("-Dprmrmi_properties=" + props, "jprm", Fixture.host);
	try {
	    assertTrue(Fixture.line(gui, "serving on port").contains("" + port));
	    IPrmSystem sys = (IPrmSystem) Naming.lookup("//localhost:" + port + "/IRmSystem");
	    assertEquals(Fixture.host, sys.getName());
	} finally {
	    gui.destroy();
	}
    }

    @Test
    public void systemViewShowsFilesManagersAndStatus() throws Exception {
	PrmSystemNode node = Fixture.node();
	Fixture.select("reposTable_", "");
	JTable repos = (JTable) Fixture.field(node, "reposTable_");
	JTable rsrc = (JTable) Fixture.field(node, "rsrcTable_");
	assertEquals(Fixture.daemon().getRepObjs(Fixture.root(), 1).size(), repos.getRowCount());
	assertEquals("Modified", repos.getColumnName(2));
	// One row per resource manager type; column 4 is the capping column of the managers' status
	// rows.
	assertEquals(3, rsrc.getRowCount());
	assertEquals("Capping", rsrc.getColumnName(4));
	assertEquals(Fixture.daemon().getConfigInfo(Fixture.root()),
		     ((JLabel) node.proxy("Status")).getText());
	// A status object whose every call fails remotely; the table model must show an empty cell
	// instead of throwing.
	Object unreachable = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
	    new Class[] { RM.IRmStatus.class }, (o, m, a) -> { throw new java.rmi.RemoteException(); });
	assertEquals("", new StatusTableModel(new Object[] { unreachable }, PrmSystemNode.reposCol_)
		     .getValueAt(0, 0));

	CompletableFuture<String> refused = Fixture.answer("Set refresh interval", "OK", "0")
	    .thenCompose(x -> Fixture.answer("Invalid Input", "OK"));
	refused.thenRun(() -> Fixture.answer("Set refresh interval", "Cancel"));
	Fixture.menu("File", "Set refresh interval...");
	assertTrue(refused.get().contains("Interval must be greater than 0"));
    }

    @Test
    public void disconnectOffersSaveAndReleasesAccess() throws Exception {
	jprm gui = Fixture.gui();
	IPrmRepos rep = Fixture.node().lookup(Fixture.write("bye.cfg", "GROUP:OTHERS:0:1:0:\n").getPath());
	rep.open();
	PRM.IPrmCfg g = rep.newCfg(1);
	g.setGroup("bye");
	g.setEntitlement(1);
	g.add();
	java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
	StringBuffer asked = new StringBuffer();
	// Answers every save prompt on a daemon thread until done is set, so the disconnect menu
	// action can finish.
	Thread saver = new Thread(() -> {
	    while (!done.get())
		asked.append(Fixture.answer("Configuration File Changes", "Save changes").join());
	});
	saver.setDaemon(true);
	saver.start();
	Fixture.menu("File", "Disconnect selected system");
	done.set(true);
	assertTrue(asked.toString().contains("Would you like the changes saved?"));
	assertTrue(new String(java.nio.file.Files.readAllBytes(new File(rep.getName()).toPath())).contains("GROUP:bye"));
	// After disconnect, the node is gone and the host can be added again.
	assertNull(Fixture.findSystem(Fixture.host));
	assertNull(gui.addSystem(Fixture.host, Fixture.port));
    }
}

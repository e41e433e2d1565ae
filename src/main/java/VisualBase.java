/*
 * Gives views a shared base for the VisualProxy lookup, where proxy maps a type name to the
 * component built by the matching create method. Subclasses supply the right-hand panel, the
 * selection and the menu items. The action and help menus are built once and cached, and the same
 * menu-item source also feeds the right-click popup, which appears only while something is
 * selected. getAccess obtains remote credentials by reusing the last user name and password held
 * in static fields, and otherwise prompts until the system accepts them or the user cancels.
 */
import RM.IRmSystem;
import RM.LibRmError;
import RM.RmCred;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;

abstract class VisualBase implements VisualProxy {

    protected JMenu actionM_;
    protected JMenu helpM_;


    protected void rhsPopup(MouseEvent me, String title)
    {
	// With no selection the popup is skipped, but the event is still consumed so no other handler
	// acts on the click.
	if (getSelected() == null) {
	    me.consume();
	    return;
	}
	JPopupMenu pop = new JPopupMenu(title);
	JComponent[] comp = getMenuItems();
	for (int i = 0;i < comp.length;i++) {
	    pop.add(comp[i]);
	}
	pop.show(me.getComponent(), me.getX(), me.getY());
	pop.requestFocus();
	me.consume();
    }

    public JComponent proxy(String type) {
	if ("RHS".equals(type)) {
	    return createRHS();
	} else if ("Status".equals(type)) {
	    return createStatus();
	} else if ("ActionMenu".equals(type)) {
	    return createActionMenu();
	} else if ("FileMenu".equals(type)) {
	    return createFileMenu();
	} else if ("HelpMenu".equals(type)) {
	    return createHelpMenu();
	}

	// Unknown type names give null, as does "FileMenu" unless a subclass overrides createFileMenu.
	return null;
    }

    protected abstract JComponent createRHS();

    protected JComponent createStatus() {
	return new JLabel(" ");
    }

    protected abstract JComponent[] getHelpMenuItems();
    protected abstract JComponent[] getMenuItems();

    /* Called for the main menu bar.
     */
    protected JComponent createActionMenu() {
	// Cached after the first call, so getMenuItems is asked once for the menu bar, while rhsPopup
	// asks again for each popup.
	if (actionM_ != null)
	    return actionM_;

	actionM_ = new JMenu("Action");
	actionM_.setMnemonic(KeyEvent.VK_A);
	JComponent[] comp = getMenuItems();

	for (int i = 0;i < comp.length;i++) {
	    actionM_.add(comp[i]);
	}
	return actionM_;
    }

    /* Called for the main menu bar.
     */
    protected JComponent createHelpMenu() {
	if (helpM_ != null)
	    return helpM_;

	helpM_ = new JMenu("Help");
	helpM_.setMnemonic(KeyEvent.VK_H);
	JComponent[] comp = getHelpMenuItems();

	for (int i = 0;i < comp.length;i++) {
	    helpM_.add(comp[i]);
	}
	return helpM_;
    }

    /* Called for the main menu bar.
     */
    protected JComponent createFileMenu() {
	return null;
    }

    protected abstract Object getSelected();

    /**
     * Static, so one successful login is reused by every later getAccess call in any view; the
     * previous user name also seeds the login dialog.
     */
    private static String lastUser_ = null;
    private static String lastPasswd_ = null;

    protected RmCred getAccess(Frame frame, String title, 
				IRmSystem rmSystem) 
	    throws RemoteException, LibRmError {

	RmCred retVal = null;
	if ((lastUser_ != null) &&
			(lastPasswd_ != null))
		retVal = rmSystem.getAccess(lastUser_, lastPasswd_);

	if (retVal != null)
		return retVal;
	
	// A failed verification shows a message and prompts again; only cancel leaves the loop, by
	// throwing LibRmError.
	do {

		PrmAuthenticator authenticator
			= new PrmAuthenticator(frame, title);
		
		authenticator.getPasswordAuthentication(lastUser_);
		if (authenticator.isCanceled())
			throw new LibRmError("Login is canceled.");

		lastUser_ = authenticator.getUser();
		lastPasswd_ = authenticator.getPasswd();
		retVal = rmSystem.getAccess(lastUser_, lastPasswd_);
		if (retVal == null)
		{
			Utils.displayMsgs("Verification failed. Please verify that user exists, password is valid, and user has root privileges with legal shell on the system.");
		}
	} while (retVal == null);
	
	return retVal;
    }


    final protected void setTableAttr(JTable table) {

	table.sizeColumnsToFit(-1);

	int count = table.getColumnModel()
	    .getColumnCount();

	// Header renderers are null unless a column sets one, so only renderers set explicitly (and
	// cast to JLabel) are left-aligned.
	for (int i = 0;i < count;i++) {
	    JLabel l = (JLabel)table.getColumnModel().getColumn(i)
		.getHeaderRenderer();
	    if (l != null)
		l.setHorizontalAlignment(SwingConstants.LEFT);	
		
	}	
    }
}

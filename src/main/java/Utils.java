/*
 * Holds application-wide static state and helpers for the Swing client: the owning frame or
 * applet, resource and icon loading, a Windows look-and-feel switch, lazily created JavaHelp,
 * GridBag form layout and scrolling message dialogs. setFrame or setApplet must run first, because
 * resource lookup, help loading and every displayMsgs call read the stored frame or applet. The
 * help set and broker are created once and then reused. The message helpers ignore null or empty
 * input and otherwise open a ScrollMsgs over the frame, and four flags record whether particular
 * messages should be shown again.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class Utils {
    static Frame            frame_;
    static boolean          isApplet_;
    static JApplet          applet_;
    static boolean          winLookAndFeel;

    static HelpSet		hs_;
    static HelpBroker	hb_;
    static String		hsName_ = "help/PRM_Help";

    public static final boolean isApplet() {
	return isApplet_;
    }

    public static final void setApplet(JApplet applet) {
	applet_ = applet;
	isApplet_ = true;
    }

    public static final void setFrame(Frame frame) {
	frame_ = frame;
	// Any frame that is not a JFrame switches to applet mode, so resource and class-loader lookups
	// then go through applet_.
	isApplet_ = !(frame_ instanceof JFrame);
    }

    public static final Frame getFrame() {
	return frame_;
    }

    public static final ImageIcon getImageIcon(String resourcePath) {
	ImageIcon       ic = null;
	URL             url = null;

	// In applet mode the resource is resolved through the applet's class, otherwise through this
	// class; a missing resource yields null rather than an icon.
	if (isApplet()) {
	    url = applet_.getClass().getResource(resourcePath);
	} else {
	    url = Utils.class.getResource(resourcePath);
	}

	if (url != null)
	    ic =  new ImageIcon(url);

	return ic;
    }

    public static final boolean getWinLookAndFeel() { return winLookAndFeel; }
    public static final void setLookAndFeel(JComponent comp) {
	// Success sets winLookAndFeel to true; any failure, such as the look-and-feel class being
	// unavailable, sets it to false and leaves the current look and feel in place.
	try {
	    UIManager.setLookAndFeel(
		    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

	    SwingUtilities.updateComponentTreeUI(comp);
	    winLookAndFeel = true;
	}
	catch (Exception e) {
	    winLookAndFeel = false;
	}
    }

    public static final void setFrameIcon(Frame frame) {
	// Runs only under the Windows look and feel, building a 16x16 icon whose 256 pixels all take
	// the active title-bar colour.
	if (!getWinLookAndFeel())
	    return;

	Color	c = (UIManager.getLookAndFeel().getDefaults().getColor(
			    "InternalFrame.activeTitleBackground"));

	BufferedImage	image;

	image = new BufferedImage(16, 16,
		BufferedImage.TYPE_3BYTE_BGR);

	int	rgb = c.getRGB();
	for (int i = 0;i < 16;i++) {
	    for (int j = 0;j < 16;j++) {
		image.setRGB(i,j, rgb);
	    }
	}

	ImageIcon	icon = new ImageIcon(image);

	if (icon != null)
	    frame.setIconImage(icon.getImage());
    }

    public static final void createHelpSet(String path) {
	// The help set and broker are created at most once; a failed lookup leaves hs_ null, so a
	// later call tries again.
	if (hs_ != null && hb_ != null)
	    return;

	try {
	    ClassLoader cl;
	    if (isApplet())
	        cl = applet_.getClass().getClassLoader();
	    else
	        cl = Utils.class.getClassLoader();
	    
	    // findHelpSet resolves the path through the chosen class loader; a null URL leaves hs_
	    // unset without raising an error.
	    URL url = HelpSet.findHelpSet(cl, path);
	    
	    if (url != null) { 
		hs_ = new HelpSet(cl, url);
	    }
	} catch (Exception e) {
	    hs_ = null;
	}
	if (hs_ != null)
	    hb_ = hs_.createHelpBroker();

    }

    private static final void createHelpSet() {
	createHelpSet(hsName_);
    }

    
    public static final void displayHelp(String tag) {
	displayHelp(tag, getFrame());
    }

    public static final void displayHelp(String tag, Window parent) {
	if (hs_ == null)
	    createHelpSet();

    	if (hs_ != null && hb_ != null) {
	    // An unknown tag makes setCurrentID throw, and that failure is shown as a missing Help ID
	    // instead of being propagated.
	    try {
		hb_.setCurrentID(tag);
		((DefaultHelpBroker)hb_).setActivationWindow(parent);
		hb_.setDisplayed(true);
	    } catch (Exception ite) {
			displayMsgs(
			    "Unable find Help ID: " + tag);
	    }
    	} else
	    displayMsgs("Unable to load Help files, please check installation");
    }
	


    /**
     * Lays out the pairs as rows: each label takes the next-to-last cell (RELATIVE) with no extra
     * width, and its field ends the row (REMAINDER) and takes the spare width. labels and fields
     * must be the same length; three of each give three rows.
     */
    public final static void addLabelTextRows(JComponent labels[],
	    JComponent fields[], GridBagLayout gridBag, Container container) {
	GridBagConstraints c = new GridBagConstraints();
	c.anchor = GridBagConstraints.EAST;

	int numLabels = labels.length;

	for (int i = 0; i < numLabels; i++) {
	    c.insets = new Insets(2, 2, 2, 2);
	    c.gridwidth = GridBagConstraints.RELATIVE;
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 0.0;
	    gridBag.setConstraints(labels[i], c);
	    container.add(labels[i]);
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    c.fill = GridBagConstraints.NONE;
	    c.weightx = 1.0;
	    gridBag.setConstraints(fields[i], c);
	    container.add(fields[i]);
	}
    }

    /**
     * Puts one label followed by all the checkboxes on a single row, and only the last box gets
     * REMAINDER to end it. With an empty choices array the label is added alone and the row is
     * left open.
     */
    public final static void addLabelRows(JLabel labels, JCheckBox choices[],
	    GridBagLayout gridBag, Container container) {

	GridBagConstraints c = new GridBagConstraints();
	c.anchor = GridBagConstraints.EAST;

	c.fill = GridBagConstraints.BOTH;
	c.weightx = 0.0;
	gridBag.setConstraints(labels, c);
	container.add(labels);

	int numChoices = choices.length;

	for (int i = 0; i < numChoices; i++) {
	    if (i < numChoices - 1) {
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
	    } else { // LAST ONE
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
	    }
	    gridBag.setConstraints(choices[i], c);
	    container.add(choices[i]);
	}
    }

    /**
     * Whether the add, remove, PSETSUPP and MRGSUPP messages should appear again; all four start
     * true.
     */
    static boolean          showAddMsgAgain = true;
    static boolean          showRemoveMsgAgain = true;
    static boolean          showPSETSuppMsgAgain = true;
    static boolean          showMRGSuppMsgAgain = true;

    /**
     * Message-type codes passed as msgType to the three-argument displayMsgs.
     */
    public static final int SHOWMSG = 0;
    public static final int ADDMSG = 1;
    public static final int REMOVEMSG = 2;
    public static final int PSETSUPPMSG = 3;
    public static final int MRGSUPPMSG = 4;

    public static void setShowAddAgain(boolean showAddMsgAgain_) {
        showAddMsgAgain = showAddMsgAgain_;
    }

    public static void setShowRemoveAgain(boolean showRemoveMsgAgain_) {
        showRemoveMsgAgain = showRemoveMsgAgain_;
    }

    public static void setShowPSETSuppAgain(boolean showPSETSuppMsgAgain_) {
        showPSETSuppMsgAgain = showPSETSuppMsgAgain_;
    }

    public static void setShowMRGSuppAgain(boolean showMRGSuppMsgAgain_) {
        showMRGSuppMsgAgain = showMRGSuppMsgAgain_;
    }

    public static boolean getShowAddAgain() { return showAddMsgAgain; }
    public static boolean getShowRemoveAgain() { return showRemoveMsgAgain; }
    public static boolean getShowPSETSuppAgain() { return showPSETSuppMsgAgain; }
    public static boolean getShowMRGSuppAgain() { return showMRGSuppMsgAgain; }


    public final static void displayMsgs(String title, String str, int msgType) {
        
        if (str == null)
            return;

        new ScrollMsgs(frame_, title, str, msgType);
        frame_.repaint();
    }

    public final static void displayMsgs(String title, String str) {

	if (str == null)
	    return;

	new ScrollMsgs(frame_, title, str);
	frame_.repaint();
    }

    public final static void displayMsgs(String str) {
	displayMsgs("User Error", str);
    }

    public final static void displayMsgs(String title, Collection msgs) {
	if (msgs == null || msgs.size() == 0)
	    return;

	Iterator it = msgs.iterator();
	StringBuffer buf = new StringBuffer();
	while (it.hasNext()) {
	    // Strings are joined with no separator, so each element must carry its own line break; a
	    // non-String element throws ClassCastException.
	    buf.append((String) it.next());
	}

	new ScrollMsgs(frame_, title, buf.toString());
	frame_.repaint();

    }

}

/*
 * Stand-in for the Windows look and feel's tree UI, which Linux JDKs do not ship. It exists only
 * so that MultiDragWindowsTreeUI compiles; it behaves as the basic tree UI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;

public class WindowsTreeUI extends BasicTreeUI {
}

import RM.IRmSystem;

import javax.swing.JComponent;

/**
 * VisualBase handles proxy keys RHS, Status, ActionMenu, FileMenu and HelpMenu, and returns null
 * for any other key.
 */
public interface VisualProxy {
    
    /* Used so an object can find a "special" part of itself.
     */
    public JComponent proxy(String type);

    /* Refresh myself. 
     */
    public void refreshViews();

    public void refreshViews(boolean forceRefresh);

    public int getChildCount();
    public VisualProxy getChild(int ind);

    public IRmSystem getIRmSystem();

    public void release();
}

/*
 * Stand-in base for TreeTableModel implementations (no library serves it): holds the root and
 * the listeners, and fires the tree events. Written from its callers.
 */
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements TreeTableModel {
    protected Object root;
    private EventListenerList listeners_ = new EventListenerList();

    public AbstractTreeTableModel(Object root) {
	this.root = root;
    }

    public Object getRoot() {
	return root;
    }

    public boolean isLeaf(Object node) {
	return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
	for (int i = 0; i < getChildCount(parent); i++) {
	    if (getChild(parent, i) == child)
		return i;
	}
	return -1;
    }

    public Class getColumnClass(int column) {
	return Object.class;
    }

    public boolean isCellEditable(Object node, int column) {
	return false;
    }

    public void setValueAt(Object value, Object node, int column) {
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
	listeners_.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
	listeners_.remove(TreeModelListener.class, l);
    }

    protected void fireTreeNodesInserted(Object source, Object[] path, int[] idx, Object[] children) {
	fire(1, new TreeModelEvent(source, path, idx, children));
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] idx, Object[] children) {
	fire(2, new TreeModelEvent(source, path, idx, children));
    }

    protected void fireTreeNodesChanged(Object source, Object[] path, int[] idx, Object[] children) {
	fire(3, new TreeModelEvent(source, path, idx, children));
    }

    // Listeners are told in the order they were added (getListeners gives them last-added
    // first), so a tree hears of a change before a table that shows the tree's rows.
    private void fire(int kind, TreeModelEvent e) {
	TreeModelListener[] ls = listeners_.getListeners(TreeModelListener.class);
	for (int i = ls.length - 1; i >= 0; i--) {
	    TreeModelListener l = ls[i];
	    if (kind == 1) l.treeNodesInserted(e);
	    else if (kind == 2) l.treeNodesRemoved(e);
	    else l.treeNodesChanged(e);
	}
    }
}

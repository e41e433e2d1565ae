/*
 * Stand-in for the tree-table component the edit panels show their records in (no library serves
 * it). Written from its callers: a JTable whose rows are the visible rows of a JTree over the same
 * TreeTableModel. The first column draws each row's node indented by its depth, with a +/- handle
 * that expands or collapses it; rows follow expand and collapse and the model's tree events, and
 * the table's row selection and the tree's selection agree.
 */
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JTreeTable extends JTable {
    private static final int INDENT = 16;

    private final JTree tree_;
    private final TreeTableModel model_;
    private final RowModel rows_ = new RowModel();
    private boolean syncing_ = false;

    public JTreeTable(TreeTableModel model) {
	model_ = model;
	tree_ = new JTree(model);
	tree_.setRowHeight(getRowHeight());
	tree_.getSelectionModel().setSelectionMode(
	    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	for (int i = 0; i < tree_.getRowCount(); i++)
	    tree_.expandRow(i);

	// The tree is told first (it registered first), then the rows are redrawn from it.
	model.addTreeModelListener(new TreeModelListener() {
	    public void treeNodesChanged(TreeModelEvent e) { rowsChanged(); }
	    public void treeNodesInserted(TreeModelEvent e) {
		tree_.expandPath(e.getTreePath());
		rowsChanged();
	    }
	    public void treeNodesRemoved(TreeModelEvent e) { rowsChanged(); }
	    public void treeStructureChanged(TreeModelEvent e) { rowsChanged(); }
	});
	tree_.addTreeExpansionListener(new TreeExpansionListener() {
	    public void treeExpanded(TreeExpansionEvent e) { rowsChanged(); }
	    public void treeCollapsed(TreeExpansionEvent e) { rowsChanged(); }
	});
	tree_.addTreeSelectionListener(e -> selectRowsFromTree());

	// The tree's selection is set before the table's listeners hear of a row selection.
	setSelectionModel(new DefaultListSelectionModel() {
	    protected void fireValueChanged(int first, int last, boolean adjusting) {
		selectTreeFromRows();
		super.fireValueChanged(first, last, adjusting);
	    }
	});
	setModel(rows_);
	setDefaultRenderer(TreeTableModel.class, new NodeRenderer());

	addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		if (row < 0 || columnAtPoint(e.getPoint()) != 0)
		    return;
		int x = e.getX() - getCellRect(row, 0, false).x;
		if (x < depth(row) * INDENT + INDENT && !tree_.getModel().isLeaf(
			tree_.getPathForRow(row).getLastPathComponent())) {
		    if (tree_.isExpanded(row)) tree_.collapseRow(row);
		    else tree_.expandRow(row);
		}
	    }
	});
    }

    public JTree getTree() {
	return tree_;
    }

    private int depth(int row) {
	return tree_.getPathForRow(row).getPathCount() - 1;
    }

    private void rowsChanged() {
	syncing_ = true;
	try {
	    rows_.fireTableDataChanged();
	} finally {
	    syncing_ = false;
	}
	selectRowsFromTree();
    }

    private void selectTreeFromRows() {
	if (syncing_)
	    return;
	syncing_ = true;
	try {
	    int[] sel = getSelectedRows();
	    TreePath[] paths = new TreePath[sel.length];
	    for (int i = 0; i < sel.length; i++)
		paths[i] = tree_.getPathForRow(sel[i]);
	    tree_.setSelectionPaths(paths);
	} finally {
	    syncing_ = false;
	}
    }

    private void selectRowsFromTree() {
	if (syncing_)
	    return;
	syncing_ = true;
	try {
	    ListSelectionModel sm = getSelectionModel();
	    sm.setValueIsAdjusting(true);
	    sm.clearSelection();
	    int[] rows = tree_.getSelectionRows();
	    for (int i = 0; rows != null && i < rows.length; i++)
		sm.addSelectionInterval(rows[i], rows[i]);
	    sm.setValueIsAdjusting(false);
	} finally {
	    syncing_ = false;
	}
    }

    private class RowModel extends AbstractTableModel {
	public int getRowCount() {
	    return tree_ == null ? 0 : tree_.getRowCount();
	}
	public int getColumnCount() {
	    return model_.getColumnCount();
	}
	public String getColumnName(int column) {
	    return model_.getColumnName(column);
	}
	public Class getColumnClass(int column) {
	    return model_.getColumnClass(column);
	}
	public Object getValueAt(int row, int column) {
	    Object node = tree_.getPathForRow(row).getLastPathComponent();
	    return column == 0 ? node : model_.getValueAt(node, column);
	}
    }

    private class NodeRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean selected, boolean focus, int row, int column) {
	    JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
		    selected, focus, row, column);
	    String handle = "  ";
	    if (!tree_.getModel().isLeaf(value))
		handle = tree_.isExpanded(row) ? "- " : "+ ";
	    l.setText(handle + value);
	    l.setHorizontalAlignment(LEFT);
	    l.setBorder(BorderFactory.createEmptyBorder(0, depth(row) * INDENT, 0, 0));
	    return l;
	}
    }
}

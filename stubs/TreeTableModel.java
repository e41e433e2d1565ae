/*
 * Stand-in for the tree-table model type the GUI's tables are built on (no library serves it):
 * a TreeModel whose nodes also have column values. Written from its callers.
 */
import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
    public int getColumnCount();
    public String getColumnName(int column);
    public Class getColumnClass(int column);
    public Object getValueAt(Object node, int column);
    public boolean isCellEditable(Object node, int column);
    public void setValueAt(Object value, Object node, int column);
}

import PRM.IPrmCfg;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;

// Model for the 'User' form. This is the class that acts as a go between for 
// the user interface system and the RM repository.
class UserTableModel extends AbstractTableModel {
	private String colNames_[] = { "User", "Initial Group", "Alternate Group" };

	private Object usr_[];

	public UserTableModel(Collection usr) {
		// An empty collection is stored as null. The row count is then 0 and every cell is "".
		usr_ = (usr.size() > 0 ? usr.toArray() : null);
	}

	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}

	public int getColumnCount() {
		return colNames_.length;
	}

	public int getRowCount() {
		return (usr_ != null ? usr_.length : 0);
	}

	public String getColumnName(int col) {
		return colNames_[col];
	}

	final IPrmCfg getCfg(int row) {
		// No bounds check: a row outside the array throws ArrayIndexOutOfBoundsException.
		return (IPrmCfg) usr_[row];
	}

	public Object getValueAt(int row, int col) {
		String s = "";

		if (usr_ == null || !(usr_.length > row))
			return s;

		try {
			IPrmCfg cfg = getCfg(row);
			switch (col) {
			case 0:
				s = cfg.getUser();
				break;
			case 1:
				s = cfg.getGroup();
				break;
			case 2:
				s = cfg.getUserAuthGroups();
				break;
			}
		} catch (Exception e) {
			jprm.HandleException(e);
			return s;
		}

		return s;
	}

}

/*
 * Presents a fixed array of status objects as a read-only table, one row per object. The
 * constructor reads each object's complete status once and caches it as that row's cells, so later
 * changes to the objects are not shown until a new model is built. The same row objects are also
 * handed back by the row lookup methods, cast to a repository or resource interface depending on
 * the caller.
 */
import PRM.IPrmRepos;
import PRM.IPrmRsrc;

import RM.IRmStatus;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;

public class StatusTableModel extends AbstractTableModel {
	private String colNames_[];

	private Object prmStat_[];
	private Object strStatus_[][];

	private int lastRow_;

	public StatusTableModel(Object prmStat[], String colNames[]) {
		colNames_ = colNames;
		prmStat_ = prmStat;
		lastRow_ = -1;
		// Each row starts as an array of nulls sized to the column count; that array is kept when
		// reading the status throws, so the row renders as empty cells.
		strStatus_ = new Object[prmStat_.length][colNames_.length];
		for (int i = 0;i < prmStat_.length;i++) {
			strStatus_[i] = new Object[colNames_.length];
			try {
				Collection col = ((IRmStatus)prmStat_[i]).getCompleteStatus();
				// The row becomes exactly as long as the status collection, which may be shorter
				// or longer than the column count.
				strStatus_[i] = col.toArray();
			}
			catch (Exception e) {
				jprm.HandleException(e);
				continue;
			}
		}
	}

	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}

	public int getColumnCount() {
		return colNames_.length;
	}

	public int getRowCount() {
		return (prmStat_ != null ? prmStat_.length : 1);
	}

	public String getColumnName(int col) {
		return colNames_[col];
	}

	public Object getValueAt(int row, int col) {
		String s;
		s = "";

		if ((prmStat_ == null) || (!(prmStat_.length > row)))
			return s;

		// A status row may be shorter than the column count. Cells past its end, and the empty
		// cells of a row whose status could not be read, show an empty string.
		if ((strStatus_ != null) && (strStatus_[row].length > col)) {
			String str = (String)strStatus_[row][col];
			if (str != null && str.length() >= 1)
				s = str;
		}
		return s;
	}

	public IPrmRepos getReposByRow(int row) {
		return (prmStat_ != null) && (prmStat_.length > row) ? (IPrmRepos)prmStat_[row] : null;
	}

	public IPrmRsrc getRsrcByRow(int row) {
		return (prmStat_ != null) && (prmStat_.length > row) ? (IPrmRsrc)prmStat_[row] : null;
	}

}

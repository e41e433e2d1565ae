/*
 * Read-only table model with two columns (compartment name and group) over a collection of
 * configuration objects. The collection is copied into an array once, when the model is built.
 * getCfg hands back the object behind a row for editing.
 */
import PRM.IPrmCfg;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;

class SAFERTableModel extends AbstractTableModel
{

	private String[] colNames_ = { "Compartment Name", "Group" };
	private Object [] safr_ = null;

	public
	SAFERTableModel( Collection cfgSAFR)
	{
		// An empty collection is stored as null, which getRowCount turns into zero rows.
		safr_ = cfgSAFR.size() > 0 ? cfgSAFR.toArray() : null;
	}

	public boolean isCellEditable (int row, int col)
	{
	return false;
	}

	public int getColumnCount()
	{
	return colNames_.length;
	}

	public int getRowCount()
	{
	return safr_ != null ?  safr_.length : 0;
	}

	public String getColumnName (int whichCol)
	{
	return colNames_[whichCol];
	}

	/**
	 * No bounds check here, so callers must pass a row below getRowCount.
	 */
	final IPrmCfg getCfg(int whichRow)
	{
	return (IPrmCfg)safr_[whichRow];
	}

	public Object getValueAt (int row, int col)
	{
	String cellValue = "";
	// Rows out of range, unknown columns and exceptions from the configuration getters all produce
	// an empty string; exceptions are first passed to jprm.HandleException.
	if ( null != safr_ && safr_.length > row) 
	{
		try 
		{
		IPrmCfg rcfg = getCfg( row);
		switch (col) 
		{
		case 0:
		cellValue = rcfg.getSAFERComp();
		break;
		case 1:
		cellValue = rcfg.getGroup();
		break;
		default:
		break;
		}
		} catch (Exception e) {
			jprm.HandleException(e);
		}
		return cellValue;
	}

	return cellValue;
	}
}

/*
 * Read-only table model that shows a fixed array of IPrmCfg records in three columns: path, group
 * and alternate name.
 */
import PRM.IPrmCfg;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * ApplTableModel for application records.
 */
class ApplTableModel extends AbstractTableModel
{
    private String cols_[] = { "Application", "Group", "Alternate Name" };
    private Object[] appl_;

    /**
     * Constructs an ApplTableModel for the configuration objects of specific
     * type
     * 
     * @param appl
     *            the IPrmCfg objects to show
     */
    public ApplTableModel(Collection appl)
    {
        // Copies the collection once, so later changes to it do not appear; an empty collection is
        // stored as null, which counts as zero rows.
        appl_ = appl.size() > 0 ? appl.toArray() : null;
    }

    /**
     * Make all entries in the JTable read-only.
     */
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public int getColumnCount()
    {
        return cols_.length;
    }

    public int getRowCount()
    {
        return appl_ != null ? appl_.length : 0;
    }

    public String getColumnName(int col)
    {
        return cols_[col];
    }

    /**
     * No bounds check: the row must be a valid index into the array.
     */
    final IPrmCfg getCfg(int row)
    {
        return (IPrmCfg) appl_[row];
    }

    public Object getValueAt(int row, int col)
    {
        String res = "";
        // A row past the end, or a column outside 0 to 2, gives an empty string; an exception from
        // a getter goes to jprm.HandleException and also gives an empty string.
        if (appl_ != null && appl_.length > row)
        {
            try
            {
                IPrmCfg cfg = getCfg(row);
                switch (col)
                {
                case 0:
                    res = cfg.getPath();
                    break;
                case 1:
                    res = cfg.getGroup();
                    break;
                case 2:
                    res = cfg.getAltAppl();
                    break;
                }
            }
            catch (Exception e)
            {
                jprm.HandleException(e);
            }
        }
        return res;
    }

}

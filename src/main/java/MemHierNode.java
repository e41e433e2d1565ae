import PRM.IPrmCfg;
import PRM.IPrmRsrc;

import RM.LibRmError;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * Memory hierarchical data node that contains memory record.
 */
class MemHierNode extends HierNodeBase {

    /**
     * Available mem resource
     */
    private static long availMem_;

    /**
     * Construct with memory records.
     * @param name root record name
     * @param children vector of child records
     */
    public
    MemHierNode( String name, Vector children ) {
        // Hierarchy type 2 is the same record type the panel uses for repository lookups.
        super( name, children, 2 );
    }

    /**
     * Construct with memory record data node.
     * @param rec Memory record data node
     * @param parent Parent node
     */
    public MemHierNode( IPrmCfg rec, IHierNode parent ) {
        super( rec, parent );
    }

    /**
     * Shared by all nodes; prints one decimal with grouping, so 1234.56 becomes "1,234.6".
     */
    private static NumberFormat dblFormatter_ = new DecimalFormat(
	"###,###,##0.0");
    //=============================
    // load current system memory
    void
    setAvailMem( IPrmRsrc mRsrc ) {
        dblFormatter_.setMaximumFractionDigits( 1 );
        try {
            // Static, so loading it through the root updates the estimate shown by every node. On
            // failure the previous value is kept.
            availMem_ = mRsrc.getAvailMem();
        } catch( Exception e ) {
            jprm.HandleException( e );
        }
    }

    /**
     * Create a new hierarchical memory node
     * @param rec Memory data node
     * @param parent Parent node
     * @return A new MemHierNode instance
     */
    public IHierNode
    newNode( IPrmCfg rec, IHierNode parent ) {
        return new MemHierNode( rec, parent );
    }

    public boolean isPsetGrp() throws RemoteException, LibRmError {
        if(isRoot()) {
            return false;
        } else if( getHierType() == 4 ) {
            return true;
        }
        return false;
    }

    /**
     * Return the object value at the specified column.
     * @param column Column index
     * @return The value object
     */
    public Object
    getValueAt( int column ) {
        // Returned for unknown columns and whenever a getter below throws.
        Object ob = "------";
        try {
            switch( column ) {
            case 0: // group
                ob = isRoot() ? getName() : (isPsetGrp() ? "{GROUP_PSET}" : "{GROUP_FSS}");
                break;
            case 1:
                ob = isRoot() ? "" : getSharesString();
                break;
            case 2: // private MB (est)
                if( isRoot() ) {
                    ob = "";
                } else {
                    // Estimate = fraction × (available − reserved) / 100. For example, 4096
                    // available, 1024 reserved and fraction 25 give 768.0 MB.
                    long resvMem = computeReservedMem();
                    long remMem = availMem_ - resvMem;
                    double avail = (getFraction() * remMem) / 100.0;
                    ob = dblFormatter_.format( avail ) + " MB";
                }
		break;
	    case 3: // cap
                ob = isRoot() ? "" : getCapString();
                break;
	    case 4: // Memory Isolation
                if( isRoot() ) {
                    ob = "";
		} else {
		    String mrgStr = "No";
		    // Must match the values doModify writes for isolation, or the form and this column
		    // disagree.
		    if( getImport() == 0.0 &&
			getExport() == 0.0 &&
			getLockable() == -1.0 ) {
			mrgStr = "Yes";
		    }
                    ob = mrgStr;
                }
                break;
	    case 5: // Shared MB
                ob = isRoot() ? "" : getSharedMBString();
                break;
	    default:
		// do nothing
		break;
            }

        } catch (Exception e ) {
            jprm.HandleException( e );
        }
        return ob;
    }
}

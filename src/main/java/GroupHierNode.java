import PRM.IPrmCfg;

import RM.LibRmError;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * GROUP_HIER_NODE.JAVA
 *
 * Hierarchical node class derived from {@link HierNodeBase} specifically for
 * dealing with group data in a table model.
 *
 */
class GroupHierNode extends HierNodeBase {

	/**
	 * Constructor.
	 *
	 * @param base	Name for this node.
	 * @param children	Children of this node.
	 */
	public GroupHierNode(String base, Vector children) {
		super(base, children, 1);
	}

	/**
	 * Instantiates a GroupHierNode object with the given cfg and parent.
	 *
	 * @param	cfg	Configuration associated with the new node.
	 * @param	parent Parent to the new node.
	 */
	public GroupHierNode(IPrmCfg cfg, IHierNode parent) {
		super(cfg, parent);
	}

	/**
	 * Template method to allocate a descendant from
	 * this class.
	 *
	 * @param	cfg	Configuration associated with the new node.
	 * @param	parent	Parent to the new node.
	 */
	public IHierNode	newNode(IPrmCfg cfg, IHierNode parent) {
		return(new GroupHierNode(cfg, parent));
	}

	/**
	 * Tells whether this node is a Processor Set node or Fair Schedule Share
	 * node.
	 *
	 * @return boolean is this a Processor Set group or not?
	 * @throws RemoteException, LibRmError
	 */
	public boolean	isPsetGrp()
		throws RemoteException, LibRmError
	{
		// Root is never a processor set group; otherwise hier type 4 marks one.
		if( isRoot() ) {
			return( false );
		}
		return( getHierType() == 4 );
	}

	/**
	 * Template method for getting the datum specified by
	 * dpos.
	 *
	 * @param	dpos    Position of the data value to process.
	 * @return     contents of the data value
	 */
	public Object getValueAt(int dpos) {
		Object	o = "------";

		try {
			switch( dpos ) {
			case 0:		// Group Name
				// Non-root rows show the literal tokens "{GROUP_PSET}" or "{GROUP_FSS}" instead of
				// a name.
				o = isRoot() ? getName() : 
					(isPsetGrp() ? "{GROUP_PSET}" : "{GROUP_FSS}");
				break;
			case 1:		// Shares
				// Processor set groups leave shares blank; Fair Schedule Share groups leave the
				// CPU columns blank.
				o = isRoot() ? "" :
					(isPsetGrp() ? "" : this.getSharesString());
				break;
			case 2:		// Percentage
				o = isRoot() ? "" :this.getFractionString();
				break;
			case 3:		// Number of CPUs
				o = isRoot() ? "" :
					(isPsetGrp() ? getNumcpusString() : "");
				break;
			case 4:		// Specific CPUs
				if( isRoot() ) {
					o = "";
				} else {
					String cpusString = "";
					if( isPsetGrp() ) {
						cpusString = this.getCpusString();
						// A nonzero CPU count with no specific CPU list is shown as "(Select at
						// runtime)".
						if( this.getNumcpus() != 0 &&
							cpusString.length() == 0 ) {
							cpusString = "(Select at runtime)";
						}
					}
					o = cpusString;
				}
				break;
			default:
				o = "0";
			}
		} catch( Exception e ) {
			// After an exception, the placeholder "------" or the last value set is returned.
			jprm.HandleException(e);
		}
		return( o );
	}

} /* END class GroupHierNode */

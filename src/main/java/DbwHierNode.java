import PRM.IPrmCfg;

import java.util.Vector;

/**
 * DbwHierNode.java
 *
 * Extends {@link HierNodeBase}  for viewing data around the 
 * disk bandwidth table model.
 *
 * @see HierNodeBase
 * @see DbwTableModel
 */
class DbwHierNode extends HierNodeBase {
	/**
	 * Constructor.
	 *
	 * @param base	Name for this node.
	 */
	public DbwHierNode(String base) {
		super(base, 3);
	}

	/**
	 * Constructor.
	 *
	 * @param base	Name for this node.
	 * @param parent	Parent to this node.
	 */
	public DbwHierNode(String base, IHierNode parent) {
		super(base, parent);
	}

	/**
	 * Constructor.
	 *
	 * @param base	Name for this node.
	 * @param children	Children of this node.
	 */
	public DbwHierNode(String base, Vector children) {
		super(base, children, 3);
	}

	/**
	 * Constructor.
	 *
	 * @param cfg	Configuration associated with this node.
	 * @param parent	Parent to this node.
	 */
	public DbwHierNode(IPrmCfg cfg, IHierNode parent) {
		super(cfg, parent);
	}

	/**
	 * Template method to allocate a descendant from
	 * this class.
	 *
	 * @param	cfg	Configuration associated with the new node.
	 * @param	parent Parent to the new node.
	 */
	public IHierNode	newNode(IPrmCfg cfg, IHierNode parent) {
		return(new DbwHierNode(cfg, parent));
	}

	/**
	 * Template method override to handle a
	 * DbwHierNode.
	 *
	 * @param	dpos    Position of the data value to process.
	 * @return     contents of the data value
	 */
	public Object getValueAt(int dpos) {
		Object	o = "------";

		try {
			switch( dpos ) {
			case 0:		// VG Name
				// A group row shows the literal token "{GROUP_FSS}" in column 0, not its own name.
				o = (isRoot() || isVg()) ? this.getName() : "{GROUP_FSS}";
				break;
			case 1:		// Shares
				// Root and volume group rows leave shares and percentage blank.
				o = (isRoot() || isVg()) ? "" : this.getSharesString();
				break;
			case 2:		// Percentage
				o = (isRoot() || isVg()) ? "" : this.getFractionString();
				break;
			case 3:		// Path (Volume Group)
				// Column 3 is not among the model's display columns; DbwEditJPanel reads it to
				// fill the volume group combo.
				o = isRoot() ? "" : this.getPath();
				break;
			default:
				// Any unknown column shows "0". After an exception, the placeholder "------" is
				// returned.
				o = "0";
			}
		} catch( Exception e ) {
			jprm.HandleException(e);
		}
		return( o );
	}
}

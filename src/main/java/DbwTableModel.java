import PRM.IPrmCfg;

import RM.LibRmError;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

/**
 * DbwTableModel.java - class that implements the TableModel interface.
 *
 */
class DbwTableModel extends HierTableModel {

	/***************************************************************************
	 *
	 * NOTE: There must match:
	 *          from cTypes, - the list of class types which drive the type of
	 *                          object to render for a given cell, and
	 *          from colNames_, - column names to display on screen
	 *          (getValueAt), - contents to display for this cell.
	 *                          --> This is actually coming from the
	 *                              indexed list of Dbw cfgs
	 *
	 **************************************************************************/
	private static String[] colNames_ = {
		"Logical Volume Group",
		"Shares",
		"Percentage"
	};

	/**
	 * Column class types for class inspection
	 */
	protected static Class[] cTypes = {
		TreeTableModel.class, 
		String.class,
		String.class
	};

	/**
	 * Each volume group name appears here once, because insertNode adds a node only when no
	 * existing name matches.
	 */
	private Vector vgs_; // Vector of Volume Groups (Virtual Volume Groups)

	public DbwTableModel(DbwHierNode root, Vector diskCfgs) {
		super(root, colNames_, cTypes);
		/* initialize all volume groups vector */
		vgs_ = new Vector(diskCfgs.size());

		// An empty vector leaves only the root.
		if (diskCfgs.size() <= 0) {
			return;
		}

		/* create a node for each config & pass it data */
		Iterator dbwCfgsIter = diskCfgs.iterator();
		while (dbwCfgsIter.hasNext()) {
			insertNode((IPrmCfg)dbwCfgsIter.next());
		}
	}

	/**
	 * Create node with given config under a DbwHierNode
	 * with a matching VG name. If there is no matching
	 * vg hier node then create one under the root node of this model.
	 *
	 * @param  aCfg  IPrmCfg object whose path will be compared with
	 *               the names of the vg nodes.
	 * @return       the Node that was inserted, or null if the path
	 *               could not be read
	 */

	protected final IHierNode insertNode(IPrmCfg aCfg) {
		// The config is filed under the volume group whose name equals its path; a new volume
		// group node is created under root when none matches.
		DbwHierNode vgNode = null;
		DbwHierNode aNode = null;

		String cfgVgName = null;
		try {
			/* get the path name (the vg name for this entry) */
			cfgVgName  = aCfg.getPath();
		} catch (Exception e) {
			jprm.HandleException(e);
			// When the path cannot be read, the config is not inserted and null is returned.
			return(null);
		}

		/* is this a virtual vg? */
		for (Iterator iter = vgs_.iterator(); iter.hasNext();) {
			aNode = (DbwHierNode)iter.next();
			if (cfgVgName.compareTo((String)aNode.getValueAt(0)) == 0) {
				return(insertNode(aCfg, aNode));
			}
		}

		/* no.  this is a new vg */
		DbwHierNode rootNode = (DbwHierNode)root;
		vgNode = new DbwHierNode(cfgVgName, rootNode);
		rootNode.addChild(vgNode);

		/* add this new virtual vg to our global vector of all vg names */
		vgs_.addElement(vgNode);

		/* now insert this cfg under the new vg */
		aNode = new DbwHierNode(aCfg, vgNode);
		vgNode.addChild(aNode);

		/* light it up in the view */
		int[] idx = { getIndexOfChild(rootNode, vgNode) };
		Object[] child = { vgNode };
		IHierNode[] treeNodes = rootNode.getPathTo();
		fireTreeNodesInserted(this, treeNodes, idx, child);
		return(aNode);
	}

	/**
	 * Removes the given vg node from the list of vg nodes.
	 */
	protected final void removeVg(DbwHierNode aNode)
		throws RemoteException, LibRmError
	{
		// Only the list entry is removed here; detaching the node from the tree is left to the
		// caller.
		if (aNode == getRoot()) {
			return;
		}

		/* remove from model list */
		vgs_.removeElement(aNode);
	}

	/**
	 * Method to retrieve an iterator that can be used to iterate over all the
	 * vg nodes of this model.
	 *
	 * @return	Iterator	the iterator over the vg nodes
	 */
	Iterator getVgsIterator() {
		return(vgs_.iterator());
	}

	/**
	 * Method to answer whether or not a cell at the passed index is editable.
	 *
	 * @param	columnIndex	index of the cell in question
	 * @return boolean is this cell editable?
	 */
	public boolean isCellEditable(int nodeIndex, int columnIndex) {
		// Cells are never edited in place; changes go through the fields beside the table.
		return(false);
	}

} /* END class DbwTableModel */

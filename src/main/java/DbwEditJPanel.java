import PRM.IPrmCfg;
import PRM.IPrmRepos;
import PRM.IPrmRsrc;

import RM.LibRmError;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

/**
 *
 * DbwEditJPanel.java - Edit disk bandwidth hierarchical config panel class.
 * 	This class performs control operations on the Disk Bandwidth Panel.
 *
 */
public class DbwEditJPanel extends CfgEditJPanel {

	/**
	 * {@link DbwTableModel} associated with this edit panel.
	 */
	private DbwTableModel tModel_ = null;

	/**
	 * Width of each column in the table may be set by the user.
	 * When the table is redrawn, we will set each column with
	 * the width specified by the user.
	 */
	private int[] colWidth_ = {0,0,0};

	/**
	 * Panel displayed east of the tree table panel.
	 * This panel contains all the data fields for each
	 * record currently selected in the tree table.
	 */
	private JLabel vgLabel_;
	private JLabel grpLabel_;
	private JLabel shrLabel_;
	private JComboBox vgField_;
	private JTextField grpField_;
	private WholeNumberField shrField_;

	/**
	 * The JScrollPane widget makes the JTableTree widget scrollable.
	 */
	private JScrollPane tblScrollpane_;

	/**
	 * Sorted array of Volume Groups this machine is connected to,
	 * including an empty entry.
	 * DbwEditJPanel fetches this information from the resource.
	 */
	private String[] allVgs_ = { "" };


	/**
	 * Constructor
	 * @param window the top level frame or dialog
	 * @param lDbwRsrc resource used to load the disk volume groups; may be null
	 */
	public DbwEditJPanel(Window window, IPrmRsrc lDbwRsrc,
		JButton add, JButton mod, JButton del) {
		// The resource load below is only queued, so allVgs_ still holds just the empty entry when
		// the rest of this constructor runs.
		super(window, add, mod, del);
		if (lDbwRsrc != null) {
			loadRemoteVgs(lDbwRsrc);
		}

		/* create the table scroller and add the tree table to it */
		tblScrollpane_ = new JScrollPane(geTable_);
		// A white, opaque viewport paints the area below the last row white instead of in the
		// panel background.
		tblScrollpane_.getViewport().setBackground(Color.white);
		tblScrollpane_.getViewport().setOpaque(true);
		add(tblScrollpane_, "Center");

		/*
		 * put into the EE region:
		 * 1) a non-editable combo box for the Volume Group
		 * 2) a non-editable text field for Group
		 * 3) an editable   text field for Shares.
		 */
		JLabel labels[] = new JLabel[3];
		JComponent components[] = new JComponent[3];
		// labels and components are parallel arrays: entry i of each forms one row in
		// Utils.addLabelTextRows, so both must keep the same order and length.
		labels[0] = vgLabel_ = new JLabel("Volume Group:");
		labels[1] = grpLabel_ = new JLabel("Group:");
		labels[2] = shrLabel_ = new JLabel("Shares:");
		components[0] = vgField_ = new JComboBox();
		components[1] = grpField_ = new JTextField(10);
		components[2] = shrField_ = new WholeNumberField(0,8);
		vgField_.setEditable(false);
		vgLabel_.setLabelFor(vgField_);
		grpLabel_.setLabelFor(grpField_);
		shrLabel_.setLabelFor(shrField_);

		shrField_.setText("");
		grpField_.setText("");
		// The group name can only be viewed here; it is filled from the selected node's base name.
		grpField_.setEnabled(false);
		grpField_.setBackground(Color.lightGray);

		// The combo starts with no items and an empty selection, so VerifyRequired rejects an add
		// until a volume group is chosen.
		setVgText("");

		/*
		 * create EE panel with a GridBagLayout and install 3 rows of data
		 *    Label | Text (editable)
		 *    Label | Text (NOT editable)
		 */
                JPanel panel;
                GridBagLayout gridBag;
		panel = new JPanel();
		gridBag = new GridBagLayout();
		panel.setLayout(gridBag);
		Utils.addLabelTextRows(labels, components, gridBag, panel);
		add(panel, "East");
	}

	/**
	 * Method to retrieve the VG text field.
	 *
	 * @return	String	value of VG selected or entered
	 */
	private final String getVgText() {
		// setVgText only ever stores Strings as the selection, which is why this cast holds.
		return (String)vgField_.getModel().getSelectedItem();
	}

	/**
	 * Method to set the VG text field.
	 *
	 * @param	String	value to be selected
	 */
	private final void setVgText(String vg) {
		vgField_.getModel().setSelectedItem(vg);
	}

	/**
	 * Method to load a list of available disk volume groups.
	 *
	 * @param	IPrmRsrc	used to call getDiskVgs
	 */
	private final void loadRemoteVgs(final IPrmRsrc lDbwRsrc) {
		// The remote call runs later on the event dispatch thread, not inside the constructor;
		// exceptions are reported through jprm.HandleException.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Collection vgs = lDbwRsrc.getDiskVgs();
					// The array has one more slot than there are names, for the leading empty
					// entry; for example, 3 names give an array of 4, and no collection gives 1.
					int vgsCnt = (vgs != null)?vgs.size():0;

					allVgs_ = new String[vgsCnt+1];
					allVgs_[0] = "";
					Iterator vgsIter = (vgs != null)?vgs.iterator():new Vector().iterator();
					int index = 1;
					while(vgsIter.hasNext()) {
						String tmp = (String)vgsIter.next();
						/* drop the last character of each name */
						allVgs_[index++] = tmp.substring(0,(tmp.length()-1));
					}
					// finishRemoteChanged runs binarySearch on allVgs_, so the array must stay
					// sorted; the empty string sorts first.
					Arrays.sort(allVgs_);
				} catch (Exception e) {
					jprm.HandleException(e);
				}
			}
		});
	}

	protected void forceRefreshOnError() {
		// This assumes handle has already built tModel_.
		tModel_.refreshFromRoot();
	}

	/**
	 * Method to restore data from the repository so external changes may be
	 * reflected in the interface.
	 *
	 * @param	CfgEditJDialog.EditEvent	the edit dialog event to be handled.
	 */
	protected void finishRemoteChanged(CfgEditJDialog.EditEvent event)
		throws LibRmError, RemoteException {
		int eventType;

		eventType = event.getEvent();
		// Only a SELECT event rebuilds the combo list; every other event is ignored here.
		if (eventType != CfgEditJDialog.EditEvent.SELECT) {
			return;
		}

		/*
		 * Refresh the VG JComboBox to reflect any external changes
		 * to the VG associations
		 */
		Vector allVgs = new Vector();
		for (int i=0; i<allVgs_.length; i++) {
			allVgs.add(allVgs_[i]);
		}
		Iterator vgIter = tModel_.getVgsIterator();
		String vgName;
		while (vgIter.hasNext()) {
			vgName = (String)((DbwHierNode)vgIter.next()).getValueAt(0);
			if (Arrays.binarySearch(allVgs_, vgName) < 0) {
				allVgs.add(vgName);
			}
		}

		// The merged list is sorted again, because the extra names were appended at the end.
		Object[] sorted = allVgs.toArray();
		Arrays.sort(sorted);

		/* Update the VG combo box model with the new values */
		updateJComboxBoxModel(vgField_, sorted);
	}

	/**
	 * Method to rebuild the table for the given edit event.
	 *
	 * @param	CfgEditJDialog.EditEvent	the edit dialog event to be handled.
	 */
	protected void handle(CfgEditJDialog.EditEvent event) {
		int eventType;

		eventType = event.getEvent();

		/*
		 * Rebuild the table when there is no table yet, or for events
		 * ADD, DELETE and DELIM of config type 1:
		 *    1. instantiate a new table model with the cfg vector.
		 *    2. set the new table model
		 * Otherwise only clear the selection and the data fields.
		 */
		if ((geTable_ != null) &&
			(event.getCfgType() != 1 ||
			    (eventType != CfgEditJDialog.EditEvent.ADD &&
				    eventType != CfgEditJDialog.EditEvent.DELIM &&
				    eventType != CfgEditJDialog.EditEvent.DELETE))) {
			/* clear selection */
			((JTreeTable)geTable_).getTree().clearSelection();

			addButton.setEnabled(true);
			modButton.setEnabled(false);
			delButton.setEnabled(false);

			/* clear the data fields */
			shrField_.setText("");
			grpField_.setText("");
			setVgText("");
			return;
		}

		/* retain the width of each column for the new table model */
		if (tModel_ != null) {
			// Column widths are read from the old table before it is replaced; colWidth_ has one
			// slot for each of the three model columns. The first build applies the initial zeros.
			for (int i=0; i<colWidth_.length; i++) {
				colWidth_[i] =
					geTable_.getColumnModel().getColumn(i).getPreferredWidth();
			}
		}

		/* re-build the table model and refill the panel */
		tModel_ = new DbwTableModel(new DbwHierNode("Disk Volumes"),
			(Vector)cfgDbw_);
		geTable_ = new JTreeTable(tModel_);
		for (int i=0; i<colWidth_.length; i++) {
			geTable_.getColumnModel().getColumn(i).
				setPreferredWidth(colWidth_[i]);
		}
		// The new table is swapped into the existing scroll pane, so the panel layout is left
		// unchanged.
		tblScrollpane_.setViewportView(geTable_);

		/* set default cell renderer for each column */
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
		dtcr.setHorizontalAlignment(SwingConstants.RIGHT);
		// String cells are right-aligned.
		geTable_.setDefaultRenderer(String.class, dtcr);

		// Multiple selection lets several volume groups be removed in one delete.
		geTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addButton.setEnabled(true);
		modButton.setEnabled(false);
		delButton.setEnabled(false);

		/* create the listener for the tree control */
		geTable_.getSelectionModel().
			addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();

				/*
				// Update the 'Add', 'Modify' and 'Delete' buttons
				// to reflect the newly selected tree node(s).
				*/
				DbwHierNode[] nodes = getSelLeafs();
				if (nodes == null) {
					/* Tree control has been cleared */
					addButton.setEnabled(true);
					modButton.setEnabled(false);
					delButton.setEnabled(false);

					/* clear the data fields */
					shrField_.setText("");
					grpField_.setText("");
					setVgText("");
					return;
				} else if (nodes.length > 1) {
					/* More than 1 node is selected */
					boolean grpNodeSelected = false;

					for (int i=0; i<nodes.length; i++) {
						/* nodes[i] may be null if the selection is outside the data elements */
						if ((nodes[i] == null) || nodes[i].isRoot() || nodes[i].isVg()) {
							continue;
						}
						grpNodeSelected = true;
					}

					/* One or more Group nodes is selected? */
					if (grpNodeSelected) {
						addButton.setEnabled(false);
						modButton.setEnabled(false);
						delButton.setEnabled(false);
					/* Only VG nodes are selected */
					} else {
						addButton.setEnabled(false);
						modButton.setEnabled(false);
						delButton.setEnabled(true);
					}

					/* clear the data fields */
					shrField_.setText("");
					grpField_.setText("");
					setVgText("");
					return;
				}

				/*
				// Update the 'Add', 'Modify' and 'Delete' buttons
				// to reflect the newly selected tree node
				*/
				DbwHierNode aNode = nodes[0];
				if ((aNode == null) || aNode.isRoot()) {
					/* Root node is selected OR
					// tree control has been cleared
					*/
					addButton.setEnabled(true);
					modButton.setEnabled(false);
					delButton.setEnabled(false);

					/* clear the data fields */
					shrField_.setText("");
					grpField_.setText("");
					setVgText("");
					return;
				}

				 // We load the selected VG into the VG JComboBox.
				if (aNode.isVg()) {
					addButton.setEnabled(true);
					modButton.setEnabled(false);
					delButton.setEnabled(true);

					shrField_.setText("");
					grpField_.setText("");
					// For a volume group node, column 0 holds its name.
					setVgText((String)aNode.getValueAt(0));

					return;
				}

				addButton.setEnabled(false);
				modButton.setEnabled(true);
				delButton.setEnabled(false);

				// Column 1 is the share count and column 3 the path, which is the volume group
				// name.
				shrField_.setText((String)aNode.getValueAt(1));
				grpField_.setText(aNode.getBase());
				setVgText((String)aNode.getValueAt(3));
			}
		});
		return;
	}

	/* returns the selected group node, or null if none is selected */
	private final DbwHierNode getSelLeaf() {
		// Returns only a group node; root, volume groups and an empty selection all give null.
		JTreeTable tt = (JTreeTable)geTable_;
		DbwHierNode selectedNode =
			(DbwHierNode) tt.getTree().getLastSelectedPathComponent();
		return ((selectedNode == null)  || selectedNode.isRoot() ||
			selectedNode.isVg()) ?
			null : selectedNode;
	}

	private final DbwHierNode[] getSelLeafs() {
		JTreeTable tt = (JTreeTable)geTable_;
		// Returns null, never an empty array, when nothing is selected; the order follows
		// getSelectionPaths.
		int nodeCnt = tt.getTree().getSelectionCount();
		if (nodeCnt == 0) {
			return null;
		}

		TreePath[] pathsArray = tt.getTree().getSelectionPaths();
		DbwHierNode[] selectedNodes = new DbwHierNode[nodeCnt];
		for (int i=0; i<nodeCnt; i++) {
			selectedNodes[i] = (DbwHierNode)pathsArray[i].getLastPathComponent();
		}

		return selectedNodes ;
	}

	private final DbwHierNode getSelVg() {
		// Returns only a volume group node; any other selection gives null.
		JTreeTable tt = (JTreeTable)geTable_;
		DbwHierNode selectedNode =
			(DbwHierNode) tt.getTree().getLastSelectedPathComponent();
		return ((selectedNode == null) || !selectedNode.isVg()) ?
			null : selectedNode;
	}

	/*---------------------------------------------------------------
	 * Notes:
	 * 	This method adds the group configs, except those of hier
	 * 	type 4, under the given VG in the repository and in the
	 * 	table model.  A config that already exists under the VG
	 * 	and has children gets hier type 3.
	 *-------------------------------------------------------------*/

	private void addVg(IPrmRepos repos, String lvName)
		throws RemoteException, LibRmError
	{
		IPrmCfg cfgLv = null;

		// Each top-level config is copied under lvName. The lookup key is the VG name followed by
		// the group name, so "vg1" and "grpA" give "vg1grpA". Hier type 4 configs are skipped
		// together with their children.
		for (Iterator i = cfgGrp_.iterator(); i.hasNext();) {
			IPrmCfg aCfg = (IPrmCfg)i.next();

			if (aCfg.getHierType() == 4) {
				continue;
			}

			cfgLv = repos.lookup(3, lvName + aCfg.getGroup());
			String grpName = aCfg.getGroup();
			Collection children = aCfg.getChildren();
			int hierType = aCfg.getHierType();
			IHierNode cfgLvNode = null;
			// A new copy always gets entitlement 1.0 and the source's hier type. An existing copy
			// without children is left as it is.
			if (cfgLv == null) {
				/*
				 * No config under this VG yet;
				 * create a config object & insert it in the model
				 */
				cfgLv = repos.newCfg(3);
				cfgLv.setHierType(hierType);
				cfgLv.setPath(lvName);
				cfgLv.setGroup(grpName);
				cfgLv.setEntitlement((float)1.0);
				cfgLv.add();

				/* insert the node into the model */
				cfgLvNode = tModel_.insertNode(cfgLv);

			/*
			 * The config already exists under this VG
			 */
			} else if (children != null) {
				/* retrieve the existing vg node from the model */
				DbwHierNode logicalVgNode = null;
				// The loop stops at the volume group node whose name equals lvName; that node is
				// the parent used for the lookup.
				Iterator vgIter = tModel_.getVgsIterator();
				while (vgIter.hasNext()) {
					logicalVgNode = (DbwHierNode)vgIter.next();
					if (((String)logicalVgNode.getValueAt(0)).
						compareTo(lvName) == 0) {
						break;
					}
				}

				/* update the existing config's hier type */
				cfgLvNode = tModel_.lookupNode(cfgLv, logicalVgNode);
				cfgLv.setHierType(3);
				cfgLv.mod();	// update memory only
			}

			/* recurse into the children */
			if (children != null) {
				// Children are added under the node just inserted or found. For a config with no
				// children, nothing further happens.
				addVg(repos, children, (DbwHierNode)cfgLvNode, lvName);
			}
		}
	}

	/***************************************************************************
	 * method to add the given configs, and recursively their children,
	 * under the given vg.
	 *
	 * Parameter: Collection that contains IPrmCfg objects
	 *
	 * Return:    Nothing
	 **************************************************************************/
	private void addVg(IPrmRepos repos, Collection aColl,
		IHierNode node, String vgName)	throws RemoteException, LibRmError
	{
		IPrmCfg cfgGrp = null;
		Collection childColl = null;

		// Same rules as the top-level addVg, except hier type 4 is not filtered at this level. The
		// lookup key is again vgName followed by the group name.
		if (aColl != null) {
			for (Iterator i = aColl.iterator(); i.hasNext();) {
				IPrmCfg aCfg = (IPrmCfg)i.next();

				/*
				 * 1) create a duplicate config object and insert it into the tree
				 * 2) recurse thru its children - if any
				 */
				cfgGrp = repos.lookup(3, vgName + aCfg.getGroup());
				String grpName = aCfg.getGroup();

				/*
				 * check for children
				 */
				try {
					childColl = aCfg.getChildren();
				} catch (Exception e) {
					childColl = null;
					jprm.HandleException(e);
				}

				IHierNode cfgGrpNode = null;
				if (cfgGrp == null) {
					/*
					 * No config under this VG yet;
					 * create a config object & insert it in the model
					 * under the given node
					 */
					cfgGrp = repos.newCfg(3);
					cfgGrp.setHierType(aCfg.getHierType());
					cfgGrp.setPath(vgName);
					cfgGrp.setGroup(grpName);
					cfgGrp.setEntitlement((float)1.0);
					cfgGrp.add();

					/* insert the node into the model */
					cfgGrpNode = tModel_.insertNode(cfgGrp, node);

					/*
					 * The config already exists under this VG
					 */
				} else if (childColl != null) {
					/* retrieve the existing vg node from the model */
					DbwHierNode logicalVgNode = null;
					Iterator vgIter = tModel_.getVgsIterator();

					while (vgIter.hasNext()) {
						logicalVgNode = (DbwHierNode)vgIter.next();
						if (((String)logicalVgNode.getValueAt(0)).
							compareTo(vgName) == 0) {
							break;
						}
					}

					/* update the existing config's hier type */
					cfgGrpNode = tModel_.lookupNode(cfgGrp, logicalVgNode);
					cfgGrp.setHierType(3);
					cfgGrp.mod();	// update memory only
				}
				if (childColl != null) {
					addVg(repos, childColl, (DbwHierNode)cfgGrpNode, vgName);
				}
			}
		}
	}

	/**
	 * Remove the descendants of a vg node from the table model and
	 * delete their configs.
	 *
	 * @param parentNode parent of the vgNode parameter.
	 * @param vgNode     Node whose descendants are removed.
	 * @return           always false
	 */

	/*---------------------------------------------------------------
	 * Notes:
	 *    The parameters are the parent node and the vg node.
	 *    All descendants of the vg node are removed from the model
	 *    and their configs are deleted.  If the parent is the root,
	 *    the vg node itself is removed from the root and from the
	 *    model's vg list.
	 *
	 *    This method is called recursively for descendants that
	 *    have children of their own.
	 *-------------------------------------------------------------*/
	protected boolean removeVg(DbwHierNode parentNode,
		DbwHierNode vgNode) throws RemoteException, LibRmError
	{
		/* notify the view of the removal */
		int[] indices = new int[1];
		// The removal is announced while vgNode is still attached, because getIndexOfChild needs
		// its current position under parentNode.
		Object[] removed = new Object[1];
		indices[0] = tModel_.getIndexOfChild(parentNode, vgNode);
		removed[0] = vgNode;
		IHierNode[] path = parentNode.getPathTo();
		tModel_.fireTreeNodesRemoved(this, path, indices, removed);

		/* remove the child nodes */
		while (vgNode.getChildCount() != 0) {
			// Child 0 is taken every time, because removeChild shifts the remaining children down.
			DbwHierNode child = ((DbwHierNode)vgNode.getChild(0));

			/* remove the child's own children first */
			if (child.getChildCount() > 0) {
				// Grandchildren are deleted before their parent's config, so the hierarchy is torn
				// down from the leaves.
				removeVg(vgNode, child);
			}

			/* remove the child from the config hierarchy */
			child.getIPrmCfg().del();

			/* remove the child from the parent */
			vgNode.removeChild(child);
		}

		/* remove vgNode from the root and the model's vg list */
		if (parentNode.isRoot()) {
			// Only a top-level volume group is detached here; nested nodes are detached by the
			// caller's removeChild.
			parentNode.removeChild(vgNode);						// remove from parent
			tModel_.removeVg(vgNode);
		}
		return false;
	}

	/**
	 * Method to add a new disk bandwidth record. This method will
	 * insert a new bandwidth record using the info
	 * supplied from the form.
	 *
	 * @return CfgEditJDialog.EditEvent, Identifier for the PrmJDialog to distribute to
	 *         the user interface for resolution.
	 */
	protected CfgEditJDialog.EditEvent doAdd(IPrmRepos iPrmRepos)
		throws RemoteException, LibRmError
	{
		// Selecting a whole volume group takes priority over the combo selection.
		DbwHierNode vgNode = getSelVg(); 	// returns non-null ONLY if selected an entire vg
		if (vgNode != null) {
			addVg(iPrmRepos, vgNode.getName());
		} else {
			addVg(iPrmRepos, getVgText());
		}
		// Groups are copied from cfgGrp_ into the target volume group by addVg.
		this.repaint();

		return(new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.ADD, 3, null));
	}

	/**
	 * Method to process a modify button event. This method will
	 * modify the bandwidth record defined by the selection in the
	 * table using the form data to replace the old data.
	 *
	 * @return CfgEditJDialog.EditEvent, Identifier for the PrmJDialog to distribute to
	 *         the user interface for resolution.
	 */
	protected CfgEditJDialog.EditEvent	doModify()
		throws RemoteException, LibRmError
	{
		// Modify applies only to a group node; root and volume group selections are refused with a
		// message.
		DbwHierNode aNode = getSelLeaf();
		if (aNode == null) {
			Utils.displayMsgs("Modify only available when a group is selected");
			return(null);
		}

		Collection msgs = null;
		IPrmCfg aCfg = aNode.getIPrmCfg();
		// The new share value is applied to the node and the model before validation, so invalid
		// messages are shown but the change is kept.
		aNode.setShares(shrField_.getValue());
		tModel_.modifyNode(aNode);

		aNode.mod();

		msgs = aCfg.validate();
		if (msgs != null) {
			Utils.displayMsgs("Invalid Change", msgs);
		}

		return(new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.MODIFY, aNode.getType(), null));
	}

	/**
	 * Remove the selected VG subtrees.
	 *
	 * @return CfgEditJDialog.EditEvent, Identifier for the PrmJDialog to distribute to
	 *         the user interface for resolution.
	 */
	protected CfgEditJDialog.EditEvent doRemove()
		throws RemoteException, LibRmError
	{
		DbwHierNode[] nodes = getSelLeafs();

		// Group nodes in a mixed selection are ignored; only volume group subtrees are removed.
		for (int i=0; i<nodes.length; i++) {
			DbwHierNode vgNode = nodes[i]; 	// only VG nodes are removed
			if (vgNode != null && !vgNode.isRoot() && vgNode.isVg()) {
				removeVg((DbwHierNode)vgNode.getParent(), vgNode);
			}
		}
		this.repaint();

		return(new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.DELETE, 3, null));
	}

	protected void doHelp() {
		Utils.displayHelp("Edit_disk_bandwidth_records", window_);
	}

	/**
	 * Method to verify the data before it is insterted into the repository.
	 *
	 * @return boolean	true if data checks out ok, false otherwise.
	 */
	protected boolean	VerifyRequired() {

		// An empty selection, the leading entry of the combo, counts as missing.
		if (getVgText().length() < 1) {
			Utils.displayMsgs("The field 'Volume Group:' is required." +
				" Please enter a value.");
			return(false);
		}
		return(true);
	}

} /* END class DbwEditJPanel */

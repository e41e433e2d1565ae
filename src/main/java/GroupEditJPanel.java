/*
 * Shows the configuration's groups as a tree table and lets the user add, change and remove them
 * through a side form. The form has two modes: in shares mode a group gets a share count, and in
 * pset mode it gets a CPU count and a CPU id list. handle builds the table from cfgGrp_ on a
 * refresh event and registers a selection listener that fills the form and sets the add, modify
 * and delete buttons. doAdd, doModify and doRemove read the form and the selection, update the
 * repository configuration objects and the tree model, and return an EditEvent. The Advanced CPU
 * Selection button validates the pset CPU ids, opens a selection dialog and passes each changed
 * pset to cfgEditJDialog_.onModifyPset. handle must have built tModel_ before any action that
 * reads it.
 */
import PRM.IPrmCfg;
import PRM.IPrmRepos;
import PRM.IPrmSystem;

import RM.LibRmError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

// group-edit panel
public class GroupEditJPanel extends CfgEditJPanel {

	/**
	 * Dialog that receives the pset changes made in the Advanced CPU Selection dialog, through
	 * onModifyPset.
	 */
	CfgEditJDialog	cfgEditJDialog_;
	private IPrmSystem	snSystem_;

	private int		availCPUs_ = 0;					// The number of available CPUs
	private int		availCpuIDs_[] = null;			// An array of available CPU ids
	private HierTableModel tModel_ = null;
	/**
	 * Preferred column widths, one per column, kept across table rebuilds in handle; they start at
	 * zero for the first build.
	 */
	private int[] colWidth_ = {0,0,0,0,0};

	// components for add/mod
	private JLabel		PsetLabel_;
	private JLabel		grpLabel_;
	private JLabel		shrLabel_;
	private JLabel		numCPULabel_;
	private JLabel		listCPULabel_;
	private JCheckBox	PsetCB_;
	private JTextField		grpField_;
	private WholeNumberField	shrField_;
	private WholeNumberField	numCPUField_;
	private CpuListField listCPUField_;

	private JButton configPsetButton;
	private JScrollPane	tblScroll_;
	private boolean psetSupp_;	// true when the system supports Psets

	/**
	 * Static, so it is shared by every instance of this panel; it is true while the Advanced CPU
	 * Selection dialog is being built.
	 */
	private static boolean psetDbFlag = false;

	/**
	 * Parallel to cTypes_: entry i names the column whose class is cTypes_[i].
	 */
	private static String[] colNames_ =
		{	"Group", 
			"Shares",
			"Percentage",
			"Number of CPUs",
			"CPU IDs"
		};
	
	/**
	 * The TreeTableModel class in column 0 makes that column the tree column; the other columns
	 * are plain strings.
	 */
	private static Class[] cTypes_ =
		{	TreeTableModel.class, 
			String.class, 
			String.class, 
			String.class, 
			String.class
		};

	/**
	 * Shown after cfg.add() in doAdd returns true, unless the user has turned it off through
	 * Utils.getShowAddAgain.
	 */
	static String addMsg = 
		"By design, if one group in your configuration file has a memory record, then\n"+
		"each group must have a memory record.  When you add a group to such a\n"+
		"configuration, xprm creates the memory record with 1 share for you.\n"+
		"However, you are required to redistribute the memory shares as desired.\n\n"+
		"Similarly, having a disk record for one group requires each group in\n"+
		"the configuration to have a disk record. Again, when you add a group to\n"+
		"such a configuration, xprm creates the disk records with 1 share (one\n"+
		"record per logical volume group) for you. However, you are required to\n"+
		"redistribute the disk record shares as desired.";

	/**
	 * Shown once per doRemove call, when at least one del() returned true.
	 */
	static String removeMsg =
		"Any memory or disk records pertaining to this group have also been removed.  \n"+
		"It it your responsibility to redistribute memory and/or disk shares if desired.\n\n" +
		"Any user or application records pertaining to this group have been\n" +
		"reassigned to the PRMID 1 group.";

	/**
	 * Shown when a pset group is added, or a group is changed into a pset, unless the user has
	 * turned it off through Utils.getShowPSETSuppAgain.
	 */
	static String psetMsg = 
		"The feature Psets is not supported on all OS releases. The configuration\n"+
		"file you create may not be valid on other OS releases.";

	public GroupEditJPanel(
		CfgEditJDialog inCfgEditJDialog,
		IPrmSystem	inSnSystem,
		int[] cpuInfo,
		boolean psetSupp,
		JButton add,
		JButton mod,
		JButton del) 
	{
		super(inCfgEditJDialog, add, mod, del);
		cfgEditJDialog_ = inCfgEditJDialog;
		snSystem_ = inSnSystem;
		psetSupp_ = psetSupp;
		// cpuInfo[0] is the CPU count and the entries after it are the CPU ids, so {2, 0, 3} gives
		// availCPUs_ = 2 and availCpuIDs_ = {0, 3}. When cpuInfo has only one element,
		// availCpuIDs_ stays null.
		availCPUs_ = cpuInfo[0];
		if (cpuInfo.length > 1) {
			availCpuIDs_ = new int[availCPUs_];
			for (int i = 0; i < availCPUs_; i++) {
				availCpuIDs_[i] = cpuInfo[i+1];
			}
		}

		tblScroll_ = new JScrollPane();
		tblScroll_.getViewport().setBackground(Color.white);
		tblScroll_.getViewport().setOpaque(true);

		this.add(tblScroll_, BorderLayout.CENTER);

		// create components to add to grouping panel on right of window
		JComponent[] comps = new JComponent[5];
		// The two arrays run in parallel: label i and component i form row i of the grid built by
		// Utils.addLabelTextRows.
		JLabel[] labs = new JLabel[5];

		labs[0] = grpLabel_ = new JLabel("Group:");
		labs[1] = PsetLabel_ = new JLabel("Pset:");
		labs[2] = shrLabel_ = new JLabel("Shares:");
		labs[3] = numCPULabel_ = new JLabel("Number of CPUs:");
		labs[4] = listCPULabel_ = new JLabel("CPU IDs:");
		comps[0] = grpField_ = new JTextField(10);
		comps[1] = PsetCB_ = new JCheckBox("");
		comps[2] = shrField_ = new WholeNumberField(0,8);
		comps[3] = numCPUField_ = new WholeNumberField(0,8);
		comps[4] = listCPUField_ = new CpuListField(10);
		grpLabel_.setLabelFor(grpField_);
		shrLabel_.setLabelFor(shrField_);
		numCPULabel_.setLabelFor(numCPUField_);

		// The form starts in shares mode: the shares field is editable and the CPU fields are
		// greyed. The checkbox is disabled when the system has no pset support.
		if (!psetSupp_)
			PsetCB_.setEnabled(false);
		PsetCB_.setSelected(false);
		shrField_.setEnabled(true);
		numCPUField_.setEnabled(false);
		listCPUField_.setEnabled(false);
		shrField_.setBackground(Color.white);
		numCPUField_.setBackground(Color.lightGray);
		listCPUField_.setBackground(Color.lightGray);

		PsetCB_.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Switching to pset mode clears the shares text, so a stale share value is not
					// shown beside the CPU fields.
					if (PsetCB_.isSelected()) {
						shrField_.setText("");
						shrField_.setEnabled(false);
						numCPUField_.setEnabled(true);
						listCPUField_.setEnabled(true);
						shrField_.setBackground(Color.lightGray);
						numCPUField_.setBackground(Color.white);
						listCPUField_.setBackground(Color.white);
					}
					else {
						shrField_.setEnabled(true);
						numCPUField_.setEnabled(false);
						listCPUField_.setEnabled(false);
						shrField_.setBackground(Color.white);
						numCPUField_.setBackground(Color.lightGray);
						listCPUField_.setBackground(Color.lightGray);
					}
				}
			});


		configPsetButton = new JButton("Advanced CPU Selection");
		if (!psetSupp_)
			configPsetButton.setEnabled(false);
		configPsetButton.addActionListener(
			new ActionListener() {
				public synchronized void actionPerformed(ActionEvent e) {
					// don't allow another dialog to be opened until we are done getting this one
					if (psetDbFlag)
						return;
					// The flag is set before validation and the dialog build, so a second click
					// during that time returns at once. Every early exit clears it again.
					psetDbFlag = true;

					Cursor oldcur = getCursor();
					setCursor(new Cursor(Cursor.WAIT_CURSOR));

					// Any error text stops the action before the dialog is built; an empty string
					// means the CPU ids passed validation.
					String errors = PsetsConfigValidate();
					if (errors != null && errors.length() > 0) {
						Utils.displayMsgs("Invalid Psets Configuration", errors);
						psetDbFlag = false;
						setCursor(oldcur);
						return;
					}

					PsetCpuSelection sel = null;
					try {
						// A failure while building the dialog is reported once the flag and cursor
						// are reset.
						sel = new PsetCpuSelection(Utils.getFrame(), "Advanced CPU Selection", snSystem_, availCPUs_, availCpuIDs_, (HierNodeBase)tModel_.getRoot());
						setCursor(oldcur);
					} catch (Exception ex) {
						psetDbFlag = false;
						setCursor(oldcur);
						jprm.HandleException(ex);
						return;
					}
					// The flag is cleared once the dialog constructor returns, before its result
					// is read.
					psetDbFlag = false;

					if (sel.isCanceled())
						return;

					setCursor(new Cursor(Cursor.WAIT_CURSOR));

					// The vector index doubles as the pset index. Index 0 is the pseudo pset: it
					// is never sent on as a modification, but its colour is still saved, as
					// property "color0". A colour is stored as its RGB int written in decimal.
					Vector v = sel.getPsetVector();
					for (int i=0; i < v.size(); i++) {
						PsetPrmGroup pv = (PsetPrmGroup)v.elementAt(i);
						boolean modified = pv.getModified();

						if (pv.getColorChanged()) {
							try {
								snSystem_.setGuiProperty("color" + i, new Integer(pv.getPsetColor().getRGB()).toString());
							} catch (Exception ex) {
								jprm.HandleException(ex);
							}
						}

						// if changed and not pseudo pset 0, prepare a modpset event
						if (i > 0 && modified) {
							String psetGrp = pv.getPsetName();
							String numCPUs = pv.getCPUNumStr();
							String cpuList = pv.getCPUList();
							HierNodeBase psetNode = pv.getPsetNode();
							// Each modified pset is passed on with its node and its name, CPU
							// count and CPU list as strings.
							cfgEditJDialog_.onModifyPset(psetNode, psetGrp, numCPUs, cpuList);
						}
					}

					setCursor(oldcur);
				}

			}
		);

		JPanel comsPanel = new JPanel();
		comsPanel.setLayout(new BorderLayout());

		JPanel configPsetPanel = new JPanel();
		configPsetPanel.add(configPsetButton);

		JPanel addChgPanel = new JPanel();
		GridBagLayout gbagLayout = new GridBagLayout();
		addChgPanel.setLayout(gbagLayout);

		// add labels and components to layout
		Utils.addLabelTextRows(labs, comps, gbagLayout, addChgPanel);
		comsPanel.add(addChgPanel, BorderLayout.CENTER);
		comsPanel.add(configPsetPanel, BorderLayout.SOUTH);

		this.add(comsPanel, BorderLayout.EAST);
	}

	/**
	 * Checks only the root's direct children of type 4, the type the code gives pset groups, that
	 * have a non-zero CPU count. Each CPU id must exist in availCpuIDs_ and may appear in only one
	 * pset. The messages are concatenated, so an empty result means valid. Example: with ids 0 to
	 * 3 on the machine, psets {1,2} and {2,5} give "2 is specified in another pset" and "5 does
	 * not exist".
	 */
	protected String PsetsConfigValidate() {
		String errors = "";
		Vector idCache = new Vector();	// collect all cpu ids
		// Seeding the cache with 0 sends any pset that lists id 0 into the duplicate branch, where
		// the id-0 message is chosen.
		idCache.addElement(new Integer(0)); // cpu id 0 is special

		HierNodeBase root = (HierNodeBase)tModel_.getRoot();
		try {
		for (int i=0; i < root.getChildCount(); i++) {
			HierNodeBase kid = (HierNodeBase)root.getChild(i);
			if (kid.getHierType() != 4)
				continue;

			int pcpuIDs[] = kid.getCpus();
			if (kid.getNumcpus() == 0)
				continue;

			// check if the cpu ids exist on this machine
			for (int j=0; j < pcpuIDs.length; j++) {
				int cpuID = pcpuIDs[j];
				boolean cpuIDFound = false;
				for (int k=0; k < availCpuIDs_.length; k++) {
					if (availCpuIDs_[k] == cpuID) {
						 cpuIDFound = true;
						 break;
					}
				}
				if (cpuIDFound == false) {
					 errors += "Cpu id " + cpuID + " does not exist. " +
								"Remove the non-existent cpu id entry.\n\n"; 
					// An id missing from the machine gets only the existence message and is not
					// added to the cache.
					continue;
				}

				// check if the cpu id is already used in another pset
				Integer cpuIDInt = new Integer(cpuID);
				if (idCache.contains(cpuIDInt)) {
					if (pcpuIDs[j] == 0) {
						 errors += "Cpu id 0 cannot be specified in a pset. " +
									"Remove the cpu id 0 entry.\n\n"; 
					}
					else {
						 errors += "Cpu id " + cpuID + " is specified in another pset. " +
									"Remove the duplicate cpu id(s).\n\n"; 
					}
				}
				else {
					idCache.addElement(cpuIDInt);
				}
			}
		}
		} catch (Exception e) {
			// On an exception the messages gathered so far are still returned.
			jprm.HandleException(e);
		}

		return errors;
	}

	// Rebuilds the table model from its root after an error.
	protected void forceRefreshOnError() {
		tModel_.refreshFromRoot();
	}

	// enable/disable buttons on select table row
	protected void handle(CfgEditJDialog.EditEvent cee) {
		// if refresh, then create the new table

		// if table does not exist or we are not selecting, then ensure add button is enabled
		if (geTable_ == null ||  cee.getEvent() == CfgEditJDialog.EditEvent.DELIM) {
			// this is a refresh
			// refresh the table

			if (tModel_ != null) {
				// get the column widths the user has left
				for (int i=0; i < colWidth_.length; i++)
					colWidth_[i] = geTable_.getColumnModel().getColumn(i).getPreferredWidth();
			}

			// The column widths are read from the old table before it is replaced and written back
			// below. Every refresh creates a new root, model, table and selection listener from
			// the current cfgGrp_.
			GroupHierNode root = new GroupHierNode("PRM Groups", (Vector)cfgGrp_);
			tModel_ = new HierTableModel(root, colNames_, cTypes_);
			geTable_ = new JTreeTable(tModel_);

			for (int i=0; i < colWidth_.length; i++)
				geTable_.getColumnModel().getColumn(i).setPreferredWidth(colWidth_[i]);

			tblScroll_.setViewportView(geTable_);

			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(JLabel.RIGHT);
			// Right-aligns the string columns (shares, percentage, CPU count, CPU ids); the tree
			// column keeps its own renderer.
			geTable_.setDefaultRenderer(String.class, renderer);

			geTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			addButton.setEnabled(true);
			modButton.setEnabled(false);
			delButton.setEnabled(false);

			// register selection handler
			geTable_.getSelectionModel().addListSelectionListener( 
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// There are three cases. With no selection, or the root selected, only Add
						// is enabled and the form is reset to shares mode. With several rows
						// selected, only Delete is enabled. With one row selected, all three
						// buttons are enabled and the form is filled from the node.
						HierNodeBase[] nodes = getSelNodes();

						if(nodes == null || 
							nodes.length == 0 || 
							nodes[0] == tModel_.getRoot())
						{
							addButton.setEnabled(true);
							modButton.setEnabled(false);
							delButton.setEnabled(false);
							// unselected rows
							PsetCB_.setSelected(false);
							shrField_.setEnabled(true);
							numCPUField_.setEnabled(false);
							listCPUField_.setEnabled(false);
							shrField_.setBackground(Color.white);
							numCPUField_.setBackground(Color.lightGray);
							listCPUField_.setBackground(Color.lightGray);
							grpField_.setText("");
							shrField_.setText("");
							numCPUField_.setText("");
							listCPUField_.setText("");
						}
						else if(nodes.length != 1) {
							// more than one row is selected
							addButton.setEnabled(false);
							modButton.setEnabled(false);
							delButton.setEnabled(true);
							grpField_.setText("");
							shrField_.setText("");
							numCPUField_.setText("");
							listCPUField_.setText("");
						}
						else {
							// one row is selected
							addButton.setEnabled(true);
							modButton.setEnabled(true);
							delButton.setEnabled(true);
							// insert values in fields
							grpField_.setText(nodes[0].getBase());
							try {
								// The form enters pset mode only when the system supports psets
								// and the node has type 4; otherwise it shows the node's shares.
								if (!psetSupp_ || nodes[0].getHierType() != 4) {
									PsetCB_.setSelected(false);
									shrField_.setText(nodes[0].getSharesString());
									numCPUField_.setText("");
									listCPUField_.setText("");
									shrField_.setEnabled(true);
									numCPUField_.setEnabled(false);
									listCPUField_.setEnabled(false);
									shrField_.setBackground(Color.white);
									numCPUField_.setBackground(Color.lightGray);
									listCPUField_.setBackground(Color.lightGray);
								}
								else {
									PsetCB_.setSelected(true);
									numCPUField_.setText(nodes[0].getNumcpusString());
									listCPUField_.setText(nodes[0].getCpusString());
									shrField_.setText("");
									shrField_.setEnabled(false);
									numCPUField_.setEnabled(true);
									listCPUField_.setEnabled(true);
									shrField_.setBackground(Color.lightGray);
									numCPUField_.setBackground(Color.white);
									listCPUField_.setBackground(Color.white);
								}
							} catch (Exception e2) {
								jprm.HandleException(e2);
							}
						}
					}
				}
			);
		}
		else {
			// this is a deselect (a generated deselect changes the selected row)
			// clear selection
			JTreeTable t = (JTreeTable)geTable_;
			// Clearing the tree selection fires the selection listener's no-selection case; the
			// resets below give the same state directly.
			t.getTree().clearSelection();
			addButton.setEnabled(true);
			modButton.setEnabled(false);
			delButton.setEnabled(false);
			PsetCB_.setSelected(false);
			shrField_.setEnabled(true);
			numCPUField_.setEnabled(false);
			listCPUField_.setEnabled(false);
			shrField_.setBackground(Color.white);
			numCPUField_.setBackground(Color.lightGray);
			listCPUField_.setBackground(Color.lightGray);
			grpField_.setText("");
			shrField_.setText("");
			numCPUField_.setText("");
			listCPUField_.setText("");
		}
	}

	/**
	 * Returns the last selected tree node, or null when nothing is selected.
	 */
	private final HierNodeBase getSelNode() {
		JTreeTable t = (JTreeTable)geTable_;
		HierNodeBase selectedNode;

		// single selection
		selectedNode = (HierNodeBase) t.getTree().getLastSelectedPathComponent();
		return selectedNode;
	}

	/**
	 * Returns null, not an empty array, when nothing is selected; the order follows the tree's
	 * selection paths.
	 */
	private final HierNodeBase[] getSelNodes() {
		JTreeTable t = (JTreeTable)geTable_;
		int selecCount = t.getTree().getSelectionCount();
		if (selecCount == 0) {
			return null;
		}
		TreePath[] selecPaths = t.getTree().getSelectionPaths();
		HierNodeBase[] selectedNodes = new HierNodeBase[selecCount];
		for (int i=0; i<selecCount; i++)
			selectedNodes[i] = (HierNodeBase) selecPaths[i].getLastPathComponent();
		return selectedNodes;
	}

	/**
	 * Splits on commas and parses each token as a decimal int, so "0,3,5" gives {0, 3, 5} and an
	 * empty string gives an empty array. A token with spaces or other non-digits makes the Integer
	 * constructor throw NumberFormatException.
	 */
	private final int[] convertCPUList(String clist) {
		StringTokenizer st = new StringTokenizer(clist,",");
		int numcpus = st.countTokens();
		int[] cpuList = new int[numcpus];
		for (int j=0; j<numcpus; j++) {
			cpuList[j] = (new Integer(st.nextToken(","))).intValue();
		}
		return cpuList;
	}

	protected CfgEditJDialog.EditEvent doAdd(IPrmRepos rep) 
		throws java.rmi.RemoteException, LibRmError 
	{
		int event = CfgEditJDialog.EditEvent.ADD;
	
		// ensure group exists for child
		HierNodeBase[] nodes = getSelNodes();
		// The new group goes under the first selected node, or under the root when nothing is
		// selected.
		HierNodeBase selectedNode = null;

		if (nodes != null) 
			selectedNode = nodes[0];
		if (selectedNode == null)
			selectedNode = (HierNodeBase)tModel_.getRoot();

		boolean isPset =  PsetCB_.isSelected();

		IPrmCfg cfg = rep.newCfg(1);

		String base = grpField_.getText();
		// '/' is rejected because it separates the levels of a full group name, as in parent + "/"
		// + base below.
		if (base.indexOf("/") != -1) {
			Utils.displayMsgs("Invalid Add", "The character '/' is not allowed for 'Add'");
			return null;
		}
		if (isPset && !selectedNode.isRoot()) {
			Utils.displayMsgs("Invalid Add", "Pset groups can not be hierarchical");
			return null;
		}

		String grpName = null;
		int oldType = 2;

		if (selectedNode.isRoot()) {
			// top level group
			grpName = base;
		}
		else {
			grpName = selectedNode.getGroup() + "/" + base;
			oldType = selectedNode.getHierType();
			// Adding under a node that is not yet type 3 first retypes it and saves it with mod().
			// If that save throws, the old type is set and saved again before the error is
			// rethrown.
			if (oldType != 3) {
				try {
					// turn the selected group into a parent group
					selectedNode.setHierType(3);
					selectedNode.mod();
				} catch (LibRmError e1) {
					selectedNode.setHierType(oldType);
					selectedNode.mod();
					throw e1;
				}
			}
		}

		if (grpName == null) 
			return null;

		try {
			cfg.setGroupBasename(base);
			// A shares group gets its entitlement from the shares field; a pset group gets type 4
			// and its CPU count and list from the CPU fields.
			if (!isPset) {
				cfg.setGroup(grpName);
				cfg.setEntitlement(shrField_.getValue());
			}
			else {
				cfg.setHierType(4);
				cfg.setGroup(grpName);
				cfg.setCPUs(numCPUField_.getValue(), convertCPUList(listCPUField_.getText()));
			}

			// add in memory/disk allocations if previous memory or disk allocations exist
			if (cfg.add() && Utils.getShowAddAgain())
				Utils.displayMsgs("Warning multiple changes occurred", addMsg, Utils.ADDMSG);
		} catch (LibRmError e) {
				if (!selectedNode.isRoot() && oldType != 2) {
					selectedNode.setHierType(oldType);
					selectedNode.mod();
				}
				throw e;
		}

		if (isPset && Utils.getShowPSETSuppAgain())
			Utils.displayMsgs("Warning Pset feature not supported on all OS", psetMsg, Utils.PSETSUPPMSG);

		// The node is inserted only after cfg.add() succeeded. Validation problems found
		// afterwards are shown, but they do not undo the add.
		tModel_.insertNode(cfg, selectedNode);

		Collection col = cfg.validate();
		if (col != null)
			Utils.displayMsgs("Invalid Add", col);

		repaint(); // to draw the hierarchy connecting lines

		// The event carries the parent's type, not the new group's, together with the new
		// configuration.
		return new CfgEditJDialog.EditEvent(event, selectedNode.getType(), cfg);
	}

	protected CfgEditJDialog.EditEvent doModify() 
		throws java.rmi.RemoteException, LibRmError 
	{
		int event = CfgEditJDialog.EditEvent.MODIFY;

		HierNodeBase[] nodes = getSelNodes();
		HierNodeBase selectedNode = null;
		if (nodes == null)
			return null;
		// Only the first selected node is modified; Modify is enabled only when exactly one row is
		// selected.
		selectedNode = nodes[0];

		if (selectedNode == null || selectedNode == tModel_.getRoot())
			return null;

		String origGrp = selectedNode.getBase();
		String base = grpField_.getText();
		if (base.indexOf("/") != -1) {
			Utils.displayMsgs("Invalid Change", "The character '/' is not allowed for 'Modify'");
			return null;
		}

		boolean isPset =  PsetCB_.isSelected();

		boolean typeChanged = false;

		// The action depends on two flags, the node's current pset status and the checkbox, which
		// give four cases. Every case takes the name from the form.
		if (((GroupHierNode)selectedNode).isPsetGrp()) {
			if (!isPset) {
				// from pset to norm; always set group base
				selectedNode.setBase(base);
				selectedNode.setHierType(0);
				selectedNode.setShares(shrField_.getValue());
				typeChanged = true;
			}
			else {
				// from pset to pset; always set group base
				selectedNode.setBase(base);
				selectedNode.setCPUs(numCPUField_.getValue(), convertCPUList(listCPUField_.getText()));
			}
		}
		else {
			if (!isPset) {
				// from norm to norm
				 selectedNode.setBase(base);
				 selectedNode.setShares(shrField_.getValue());
			}
			else {
				// from norm to pset
				if ((selectedNode.getParent() != tModel_.getRoot()) || (selectedNode.getChildCount() != 0)){
					Utils.displayMsgs("Invalid Change", "Pset groups can not be hierarchical");
					return null;
				}
				selectedNode.setBase(base);
				selectedNode.setHierType(4);
				selectedNode.setCPUs(numCPUField_.getValue(), convertCPUList(listCPUField_.getText()));
				typeChanged = true;
				if (Utils.getShowPSETSuppAgain())
					Utils.displayMsgs("Warning Pset feature not supported on all OS", psetMsg, Utils.PSETSUPPMSG);
			}
		}

		// Event stays MODIFY for an edit of shares or CPUs alone. A renamed or retyped group is
		// reported as ADD below.
		tModel_.modifyNode(selectedNode);
		// The model is updated before mod() saves the node; validation problems are shown
		// afterwards and are not rolled back.
		selectedNode.mod();

		Collection col = selectedNode.validate();
		if (col != null)
			Utils.displayMsgs("Invalid Change", col);

		// report a group change if the name or the type changed
		if (!origGrp.equals(selectedNode.getBase()) || typeChanged)
			event = CfgEditJDialog.EditEvent.ADD;

		return new CfgEditJDialog.EditEvent(event, selectedNode.getType(), selectedNode.getIPrmCfg());
	}

	protected CfgEditJDialog.EditEvent doModifyPset(HierNodeBase node, String psetGrp, String numCPUs, String cpuList) 
		throws java.rmi.RemoteException, LibRmError 
	{
		int event = CfgEditJDialog.EditEvent.DELETE;
		HierNodeBase selectedNode = null;

		// modifying a cpu list for a pset group
		selectedNode = node;
		// numCPUs is parsed as a decimal integer; a non-numeric string throws
		// NumberFormatException before anything is saved.
		selectedNode.setCPUs((new Integer(numCPUs)).intValue(), convertCPUList(cpuList));
		selectedNode.mod();

		Collection col = selectedNode.validate();
		if (col != null)
			Utils.displayMsgs("Invalid Change", col);
		
		tModel_.modifyNode(selectedNode);
		repaint();

		return new CfgEditJDialog.EditEvent(event, selectedNode.getType(), selectedNode.getIPrmCfg());
	}

	protected CfgEditJDialog.EditEvent doRemove() 
		throws java.rmi.RemoteException, LibRmError 
	{
		boolean removedReposRecords = false;
		int event = CfgEditJDialog.EditEvent.DELETE;

		HierNodeBase[] nodes = getSelNodes();
		HierNodeBase selectedNode = null;
		if (nodes == null)
			return null;

		// Holds each selected node's full group path; the root gets its display name, which no
		// group path starts with followed by '/'.
		String[] path = new String[nodes.length];

		for (int i=0; i<nodes.length; i++) {
			selectedNode = nodes[i];
			// cannot delete root... so make sure none is root
			if (selectedNode ==  tModel_.getRoot()) {
				path[i] = "PRM Groups";
			}
			else {
				IPrmCfg cfg = selectedNode.getIPrmCfg();
				path[i] = cfg.getGroup();
			}
		}

		// don't delete child nodes if parent also selected
		for (int i=0; i <nodes.length; i++) {
			if (nodes[i] == null)
				continue;
			for (int j = i+1; j < nodes.length; j++) {
				if (nodes[j] == null)
					continue;
				// Drops a selected node whose ancestor is also selected, because del() on a parent
				// removes its children too. With "a" and "a/b" selected, "a/b" starts with "a/"
				// and is skipped. The trailing '/' keeps "ab" from counting as a child of "a".
				if (path[i].startsWith(path[j] + "/")) {
					//remove node i
					nodes[i] = null;
				}
				else if (path[j].startsWith(path[i] + "/")) {
					//remove node j
					nodes[j] = null;
				}
			}
		}

		for (int i=0; i<nodes.length; i++) {
			selectedNode = nodes[i];

			// cannot delete root... so make sure none is root
			if (selectedNode ==  tModel_.getRoot() || (nodes[i] == null))  {
				continue;
			}
			else {
				// delete node and children(if any)
				if (selectedNode.del()) 
					 removedReposRecords = true;
				tModel_.removeNode(selectedNode);
			}
		}
		if (removedReposRecords && Utils.getShowRemoveAgain())
			 Utils.displayMsgs("Warning multiple changes occurred", removeMsg, Utils.REMOVEMSG);

		repaint(); // to draw the hierarchy connecting lines

		// A removal always reports DELETE with no configuration attached, however many groups
		// were deleted.
		return new CfgEditJDialog.EditEvent(event, 1, null);
	}

	protected void doHelp()
	{
		// Opens the group CPU records help topic, tied to window_.
		Utils.displayHelp("Edit_group_CPU_records", window_);
	}

	/**
	 * Checks only that the fields required by the current mode are filled in: the group and
	 * shares, or the group and the CPU count. The CPU ids field and the values themselves are not
	 * checked here. It returns false after showing the message.
	 */
	protected boolean VerifyRequired() {
		if (!PsetCB_.isSelected()) {
			if ( (shrField_.getText().length() < 1) || (grpField_.getText().length() < 1) ) {
				Utils.displayMsgs("The fields 'Group:' and 'Shares:' are required." +
									" Please enter a value.");
				return false;
			}
		} else
			if ( (numCPUField_.getText().length() < 1) || (grpField_.getText().length() < 1) ) {
				Utils.displayMsgs("The fields 'Group:' and 'Number of CPUs' are required." +
									" Please enter a value.");
				return false;
			}
		return true;
	}
}

/*
 * Provides the memory-record editor: a tree table of memory groups fills the centre, and a form on
 * the east side holds Group, Shares, a Cap / Memory Isolation radio pair and Shared MB. handle()
 * rebuilds the table from cfgMem_ or, for other events, only clears the selection. The table's
 * selection listener copies the chosen node's columns into the form and sets which buttons are
 * enabled. doAdd walks cfgGrp_ to create missing type-2 repository records, doModify writes the
 * form back to the selected node, and doRemove deletes the selected records. tModel_, geTable_ and
 * colWidth_ are shared by these steps and survive across rebuilds.
 */
import PRM.IPrmCfg;
import PRM.IPrmRepos;
import PRM.IPrmRsrc;

import RM.LibRmError;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

public class MemEditJPanel extends CfgEditJPanel {

    /**
     * Stays null until handle() first builds the table; forceRefreshOnError dereferences it, so it
     * needs that build to have happened.
     */
    private HierTableModel    tModel_      = null;
    /**
     * One preferred width per column of colNames_; before a rebuild handle() copies the old
     * table's widths in here, so the user's column sizes carry over to the new table.
     */
    private int[] colWidth_ = {0,0,0,0,0,0};

    // contains current system memory resource config data
    private IPrmRsrc memRsrc_;

    // scroll panel for memory records
    private JScrollPane tblScrollpane;

    // indicates if the feature is supported
    private boolean             mrgSupp_;

    // labels for edit fields
    private JLabel grpLabel_, shrLabel_, mbsLabel_;
    // radio btns
    private JRadioButton capRB_, isolationRB_;
    // edit fields
    private JTextField         grpField_;
    private WholeNumberField   shrField_, mbsField_;
    private WholeNumberField   capField_;
    /**
     * Empty label in the field slot of the isolation row, because that row has no input of its own
     * but the layout needs a component for each label.
     */
    private JComponent         dummyField_;

    // column names and types for table model
    private static String[] colNames_ = {
        "Group","Shares","Private MB (est)",
        "Cap(%)", "Isolation", "Shared MB"
    };
    /**
     * The TreeTableModel entry puts the tree in the Group column; the other columns are strings
     * and get the right-aligned default renderer installed in handle().
     */
    private static Class[]   cTypes_  = {
        TreeTableModel.class,String.class,String.class,
        String.class,String.class,String.class
    };

    /**
     * Detail text for the warning that doModify shows when memory isolation is chosen.
     */
    static String mrgMsg = "The feature memory isolation is not supported on all OS releases.\n" +
    "The configuration file you create may not be valid on other OS releases.";

    /**
     * mrgSupp decides whether the isolation radio button can ever be enabled; the three buttons
     * are handed to the superclass.
     */
    public
    MemEditJPanel(Window w, IPrmRsrc rsrc,
        boolean mrgSupp,
        JButton addBtn, JButton modBtn, JButton delBtn) {
        super(w,addBtn, modBtn, delBtn);

	// alloc scrolling window and table
	memRsrc_ = rsrc;
        mrgSupp_ = mrgSupp;
        // Created empty; each rebuild in handle() sets the new table as its view.
        tblScrollpane = new JScrollPane();
	tblScrollpane.getViewport().setBackground(java.awt.Color.white);
	tblScrollpane.getViewport().setOpaque(true);
	add(tblScrollpane, java.awt.BorderLayout.CENTER);

	// panel holding the label/field pairs
	JPanel fromPnl = new JPanel();

	// set layout
	GridBagLayout mngr = new GridBagLayout();
	fromPnl.setLayout( mngr );

	// use label and field arrays to insert label/field pairs
	JComponent[] lbls = new JComponent[5];
	// Labels and fields are paired by index, so lbls[i] and flds[i] form one row of the form.
	JComponent[] flds = new JComponent[5];

	lbls[0] = grpLabel_ = new JLabel( "Group:" );
	lbls[1] = shrLabel_ = new JLabel( "Shares:" );
	// Both radio buttons are built selected. The explicit calls below leave only Cap selected,
	// because the ButtonGroup that would otherwise keep them exclusive is added later.
	lbls[2] = capRB_    = new JRadioButton("Cap:", true);
	lbls[3] = isolationRB_ = new JRadioButton("Memory Isolation",true);
	lbls[4] = mbsLabel_ = new JLabel( "Shared MB:" );

	flds[0] = grpField_ = new JTextField( 10 );
	flds[1] = shrField_ = new WholeNumberField( 0, 8 );
	flds[2] = capField_ = new WholeNumberField( 0, 8 );
	flds[3] = dummyField_ = new JLabel("");
	flds[4] = mbsField_ = new WholeNumberField( 0, 8 );

	// set label properties
	grpLabel_.setLabelFor( grpField_ );
	shrLabel_.setLabelFor( shrField_ );
	mbsLabel_.setLabelFor( mbsField_ );

	// cap fields
	grpField_.setEnabled( false );
        // Read-only; the group name is filled in only from the table selection.
        grpField_.setBackground( java.awt.Color.lightGray );
        capRB_.setSelected( true );
	isolationRB_.setSelected( false );
        // Without support for the feature, isolation stays disabled here; the selection listener
        // also enables it only when mrgSupp_ is true.
        if( !mrgSupp_ ) {
            isolationRB_.setEnabled( false );
        }
        capField_.setEnabled( true );
        capField_.setBackground( java.awt.Color.white );

	// add to button group
	ButtonGroup btngrp = new ButtonGroup();
	// The ButtonGroup makes the two choices exclusive, but an action event reaches only the button
	// that was clicked, so each button has its own listener to toggle the cap field.
	btngrp.add( capRB_ );
	btngrp.add( isolationRB_ );

	// The cap field is editable and white only while Cap is chosen; otherwise it is disabled and
	// grey.
	capRB_.addActionListener(
	    new ActionListener()  {
		public void
		actionPerformed( ActionEvent evt ) {
		    if( capRB_.isSelected() == true ) {
			capField_.setEnabled( true );
                        capField_.setBackground( java.awt.Color.white );
		    } else {
			capField_.setEnabled( false );
                        capField_.setBackground( java.awt.Color.lightGray );
		    }
		}
	    }
	);

	isolationRB_.addActionListener(
	    new ActionListener()  {
		public void
		actionPerformed( ActionEvent evt ) {
		    if( isolationRB_.isSelected() == true ) {
			capField_.setEnabled( false );
                        capField_.setBackground( java.awt.Color.lightGray );
		    } else {
			capField_.setEnabled( true );
                        capField_.setBackground( java.awt.Color.white );
		    }
		}
	    }
	);


	// add pairs
        Utils.addLabelTextRows( lbls, flds, mngr, fromPnl );


        // Form on the east, table in the centre of the panel's BorderLayout regions.
        add( fromPnl, java.awt.BorderLayout.EAST );
    }

    /**
     * Reloads the tree-table model from its root; relies on tModel_ having been built by handle().
     */
    protected void
    forceRefreshOnError() {
        tModel_.refreshFromRoot();
    }

    /**
     * Finish handling remote changes made by calling the local
     * models.
     * @param event A remote event record
     */
    protected void
    finishRemoteChanged( CfgEditJDialog.EditEvent event )
        throws LibRmError,  RemoteException {
        if( event.getCfgType() != 2 &&
            event.getEvent() != CfgEditJDialog.EditEvent.SELECT) {
            return;
        }
    }
    /**
     * Handle local changes made to the memory record configuration
     * data.
     * @param event An event record 
     */
    protected
    void
    handle( CfgEditJDialog.EditEvent event ) {
	// The comment below calls DELIM an import event; with geTable_ still null the table is always
	// built, whatever the event.
	final int eventId = event.getEvent();

	// the table is rebuilt only for add, import and delete events;
	// any other event just clears the selection and edit fields
	if( !( geTable_ == null ||
	    ( event.getCfgType() == 1 &&
	        ( eventId == CfgEditJDialog.EditEvent.ADD ||
	        eventId == CfgEditJDialog.EditEvent.DELIM ||
	        eventId == CfgEditJDialog.EditEvent.DELETE )))) {
	    ((JTreeTable)geTable_).getTree().clearSelection();
	    addButton.setEnabled( true );
	    modButton.setEnabled( false );
	    delButton.setEnabled( false );
	    capRB_.setEnabled( true );
	    // In the reset state isolation is disabled even when supported; only a single non-root
	    // selection enables it again.
	    isolationRB_.setEnabled( false );
	    capRB_.setSelected( true );
	    isolationRB_.setSelected( false );
	    grpField_.setText( "" );
	    shrField_.setText( "" );
	    mbsField_.setText( "" );
	    capField_.setText( "" );
	    return;
	}

	// With an old model present, the widths are read from the old table before it is replaced; on
	// the first build the fixed defaults are used instead, with the Group column widest at 25.
	if( tModel_ != null ) {
	    for( int i = 0; i < colWidth_.length; i++ ) {
		colWidth_[i] =
		    geTable_.getColumnModel().getColumn(i).
		    getPreferredWidth();
	    }
	} else {
	    ///////////////////////////////////////////////////////////
	    //initialize default column width
	    colWidth_[0] = 25;
	    colWidth_[1] = 12;
	    colWidth_[2] = 15;
	    colWidth_[3] = 9;
	    colWidth_[4] = 12;
	    colWidth_[5] = 12;
	}

        // 1. create root node
        MemHierNode root =
            new MemHierNode( "Memory Groups", (Vector)cfgMem_ );

        // 2. create tree table model
        tModel_ = new HierTableModel(root, colNames_, cTypes_);

        // 3. create table
        geTable_ = new JTreeTable( tModel_ );
	// Reapplies the saved or default widths to the freshly created table.
	for( int i = 0; i < colWidth_.length; i++ ) {
	    geTable_.getColumnModel().getColumn(i).
		setPreferredWidth( colWidth_[ i ] );
	}
        tblScrollpane.setViewportView( geTable_ );
        // reset "available" column
        root.setAvailMem( memRsrc_ );

	// right justify right column to look nice
	DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
	// The renderer is set on column 2 and as the default for String, so every column except the
	// tree column is right-aligned.
	rend.setHorizontalAlignment( rend.RIGHT );
	rend.setHorizontalTextPosition( rend.RIGHT );
	geTable_.getColumnModel().getColumn( 2 ).setCellRenderer( rend );
	geTable_.setDefaultRenderer( String.class, rend );

        // set up selection listener
        geTable_.setSelectionMode(
            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        ListSelectionModel rowSM = geTable_.getSelectionModel();
        rowSM.addListSelectionListener( new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
		    // Stays 0 if getHierType() throws, so the node is then not handled as type 3.
		    int type = 0;
                    // selection to edit fields
                    HierNodeBase selNodes[] = getSelNodes();
		    // No selection, or the root listed first, resets the form to the add-only state and
		    // clears every field.
		    if ( selNodes == null ||
			selNodes.length == 0 ||
			selNodes[0] == tModel_.getRoot() ) {
			addButton.setEnabled( true );
			modButton.setEnabled( false );
			delButton.setEnabled( false );
			capRB_.setEnabled( true );
			isolationRB_.setEnabled( false );
			capRB_.setSelected( true );
			isolationRB_.setSelected( false );
			grpField_.setText( "" );
			shrField_.setText( "" );
			mbsField_.setText( "" );
			capField_.setText( "" );
			return;
		    }

		    if ( selNodes.length == 1 ) {
			addButton.setEnabled( true );
			modButton.setEnabled( true );
			delButton.setEnabled( true );
			capRB_.setEnabled( true );
                        if( mrgSupp_ == true ) {
                            isolationRB_.setEnabled( true );
                        }
                        // Column 4 reads "No" unless import and export are 0 and lockable is -1,
                        // so "No" selects Cap. When isolation is unsupported, an isolated record
                        // leaves the radio state as it was.
                        if( (( String ) selNodes[0].
                            getValueAt( 4 )).compareTo("No") == 0  ) {
                            capRB_.setSelected( true );
                            capField_.setEnabled( true );
                            capField_.setBackground( java.awt.Color.white );
			} else {
			    if( mrgSupp_ == true ) {
				isolationRB_.setSelected( true );
				capField_.setEnabled( false );
				capField_.setBackground( java.awt.Color.lightGray );
			    }
			}
			// The Group field shows the node's base name, not its full group path.
			grpField_.setText( selNodes[0].getBase() );
			shrField_.setText( (String) selNodes[0].getValueAt( 1 ) );
			capField_.setText( (String) selNodes[0].getValueAt( 3 ) );

			// can always modify Memory Shared field
			mbsField_.setEnabled( true );
			mbsField_.setText( (String) selNodes[0].getValueAt( 5 ) );
			try {
			    type = selNodes[0].getHierType();
			} catch (Exception eb ) {
			    jprm.HandleException( eb );
			}
			// Type 3 is the hier type doAdd gives existing records that have children; for these
			// only Shares stays editable, and cap, isolation and shared MB are disabled.
			if ( type == 3 ) {
			    capRB_.setEnabled( false );
			    capRB_.setSelected( false );
			    capField_.setEnabled( false );
			    mbsField_.setEnabled( false );
			    capField_.setBackground( java.awt.Color.lightGray );
			    isolationRB_.setEnabled( false );
			    isolationRB_.setSelected( false );
			}
		    } else {
			// A multiple selection allows only delete and clears the fields.
			addButton.setEnabled( false );
			modButton.setEnabled( false );
			delButton.setEnabled( true );
			capRB_.setEnabled( false );
			isolationRB_.setEnabled( false );
			capRB_.setSelected( false );
			isolationRB_.setSelected( false );
			grpField_.setText( "" );
			shrField_.setText( "" );
			mbsField_.setText( "" );
			capField_.setText( "" );
		    }
                }
        });
    }

    //===========
    // get the last selected list item
    private final HierNodeBase getSelNode() {
        // Returns the tree's last selected component, or null when nothing is selected.
        HierNodeBase node = null;
        JTreeTable table = (JTreeTable) geTable_;
        Object selPath = table.getTree().getLastSelectedPathComponent();
        if( selPath != null )
            node = (HierNodeBase) selPath;
        return node;
    }

    //===================
    // get selected list items
    private final HierNodeBase[] getSelNodes() {
        JTreeTable table = (JTreeTable) geTable_;
        int cnt = table.getTree().getSelectionCount();
        // Returns null, not an empty array, when nothing is selected; every caller checks for
        // null.
        if( cnt == 0 ) {
            return null;
        }
        TreePath paths[] = table.getTree().getSelectionPaths();
        HierNodeBase nodes[] = new HierNodeBase[cnt];
        for( int i = 0; i < cnt; i++ )
            nodes[i] = (HierNodeBase) paths[i].getLastPathComponent();

        return nodes;
    } //===========
    // add memory records
    private void
    addMemRecords( IPrmRepos repos )
    throws RemoteException, LibRmError {

        // For each top-level entry of cfgGrp_, looks up the type-2 record with the same group
        // name. A missing record is created with the entry's hier type and base name and an
        // entitlement of 1.0, then added under the root. An existing record with children is
        // switched to hier type 3 and saved.
        for( Iterator i = cfgGrp_.iterator(); i.hasNext();  ) {
            IPrmCfg mrGrpCfg = (IPrmCfg) i.next();
            IPrmCfg rCfg =
                repos.lookup(2, mrGrpCfg.getGroup());
            String group = mrGrpCfg.getGroup();
            Collection children = mrGrpCfg.getChildren();
	    int hierType = mrGrpCfg.getHierType();
            IHierNode node = null;
            if( rCfg == null ) {
                rCfg = repos.newCfg( 2 );
		rCfg.setHierType( hierType );
		rCfg.setGroupBasename( mrGrpCfg.getGroupBasename() );
                rCfg.setGroup( group );
                rCfg.setEntitlement((float)1.0 );
                rCfg.add();
                node = tModel_.insertNode( rCfg, (HierNodeBase) tModel_.getRoot() );
            } else if( children != null ) {
                node = tModel_.lookupNode( rCfg, (HierNodeBase) tModel_.getRoot() );
		// the record has children, so change its hier type
		rCfg.setHierType( 3 );
		rCfg.mod();
            }

            // Children are added below the node found or created for this entry.
            if( children != null )
                addMemRecords( repos, children, (MemHierNode)node );
        }
    }

    // add memory records
    private void
    addMemRecords( IPrmRepos repos, Collection recs, IHierNode node )
    throws RemoteException, LibRmError {

        // Declared outside the loop; a failed getChildren() clears it, so the previous record's
        // children are not reused.
        Collection mrCfgs = null;
        // Same steps as the top-level version, but new records are inserted under the given parent
        // node instead of the root.
        if( recs != null ) {
            for( Iterator i = recs.iterator(); i.hasNext(); ) {
                // 1. get the base record
                IPrmCfg mrGrpCfg = (IPrmCfg) i.next();
		IPrmCfg rCfg =
                    repos.lookup(2, mrGrpCfg.getGroup());
                String group = mrGrpCfg.getGroup();
                // A failure reading children is reported and treated as no children, so that
                // entry's subtree is skipped.
                try {
                    mrCfgs = mrGrpCfg.getChildren();
                } catch (Exception e ) {
                    mrCfgs = null;
                    jprm.HandleException( e );
                }
                IHierNode lnode = null;
                if( rCfg == null ) {
                    // record is not in repository, make a new one
		    rCfg = repos.newCfg( 2 );
		    rCfg.setHierType( mrGrpCfg.getHierType() );
		    rCfg.setGroupBasename( mrGrpCfg.getGroupBasename() );
		    rCfg.setGroup( group );
		    rCfg.setEntitlement((float)1.0 );
		    rCfg.add();
		    lnode = tModel_.insertNode( rCfg, node );
		} else if( mrCfgs != null ) {
                    // The existing node is looked up starting at the root, not under the given
                    // parent.
                    lnode = tModel_.lookupNode( rCfg, (HierNodeBase) tModel_.getRoot() );
		    // the record has children, so change its hier type
		    rCfg.setHierType( 3 );
		    rCfg.mod();
		}

		// 2. If there are children, add those
		if( mrCfgs != null ) {
		    addMemRecords( repos, mrCfgs, (MemHierNode)lnode );
		}
	    }
	}
    }

    /**
     * Add a memory record to the system.
     */
    protected CfgEditJDialog.EditEvent
    doAdd( IPrmRepos repos ) throws RemoteException, LibRmError {
        // Returns an ADD event for config type 2 with no record attached.
        addMemRecords( repos );
        repaint();
        return new CfgEditJDialog.EditEvent(
            CfgEditJDialog.EditEvent.ADD, 2, null);
    }

    // Modify memory record
    protected
    CfgEditJDialog.EditEvent
    doModify() throws RemoteException, LibRmError {
	int mrgPrivSizeInt;

        // An empty Shares field stops the change; null means no event is produced.
        if( ( shrField_.getText().length() < 1 ) ) {
            Utils.displayMsgs(
                "The field 'Shares:' is required. Please enter a value.");
            return null;
        }

        HierNodeBase nodes[] = getSelNodes();
        if( nodes == null )
            return null;

        // Only the first selected node is modified, and the root can never be modified.
        HierNodeBase node = nodes[0];
        if( node == null || node == tModel_.getRoot() )
            return null;

	// only modify the shares, shared MB and cap/isolation
	node.setShares( shrField_.getValue());
	//shared MB field
	mrgPrivSizeInt = 0;
	// An empty Shared MB field is stored as 0.
	if( mbsField_.getText().length() >= 1 ) {
	    mrgPrivSizeInt = mbsField_.getValue();
	}
	node.setMB( mrgPrivSizeInt );

	//isolation or cap
	if( capRB_.isEnabled() == true &&
	     capRB_.isSelected() == true ) {
	    int capInt = capField_.getValue();
	    if( capInt > 0 ) {
		node.setCap( capInt );
	    } else {
		node.setCap( -1 );
	    }
	    node.setImport( -1 );
	    node.setExport( -1 );
	    node.setLockable( -1 );
	} else {
	    // Isolation sets import 0, export 0 and lockable -1, the exact combination that
	    // MemHierNode shows as "Yes". When neither button is enabled, as for a type-3 node, cap
	    // and isolation are left as they were.
	    if( isolationRB_.isEnabled() == true &&
		isolationRB_.isSelected() == true ) {
		node.setCap( -1 );
		node.setImport( 0 );
		node.setExport( 0 );
		node.setLockable( -1 );
                if( Utils.getShowMRGSuppAgain() == true) {
                    Utils.displayMsgs(
                        "Warning memory isolation feature not supported on all OS",
                        mrgMsg, Utils.MRGSUPPMSG);
                }
	    }
	}

        // modify tree table node
        tModel_.modifyNode( node );

        // save the modified record
        node.mod();

        // Validate group...many reasons for an invalid group
        Collection errmsgs = node.validate();
        // The node is already saved by this point, so validation messages are only displayed and
        // the MODIFY event is still returned.
        if( errmsgs != null )
            Utils.displayMsgs( "Invalid Change", errmsgs);
            
	return new CfgEditJDialog.EditEvent(
            CfgEditJDialog.EditEvent.MODIFY, node.getType(), node.getIPrmCfg() );
    }

    /**
     * Remove selected memory record groups from system.
     */
    protected CfgEditJDialog.EditEvent
    doRemove() throws RemoteException, LibRmError {
        HierNodeBase nodes[] = getSelNodes();
        if( nodes == null )
            return null;

        // remove any subgroups from the list
        String onames[] = new String[nodes.length];
        // Builds each selected node's group name for the prefix check; the root gets its display
        // name so the comparison still has a string.
        for( int i = 0; i < nodes.length; i++ ) {
            HierNodeBase node = nodes[i];
            if( node == tModel_.getRoot() )
                onames[i] = "Memory Groups";
            else {
                IPrmCfg rCfg = node.getIPrmCfg();
                onames[i] = rCfg.getGroup();
            }
        }

        // if duplicate prefix then null out sub level
        for( int i = 0; i < nodes.length; i++ )
            if( nodes[i] != null )
                for( int j = i+1; j < nodes.length; j++ )
                    if( nodes[j] != null ) {
                        // A subgroup of another selected group is dropped, since removing the parent
                        // removes it too. The trailing "/" keeps "grp1" from matching "grp10".
                        if( onames[i].startsWith( onames[j] + "/" ))
                            nodes[i] = null;
                        else if( onames[j].startsWith( onames[i] + "/" ))
                            nodes[j] = null;
                    }

        // Each remaining non-root node has its record deleted from the repository first and is
        // then removed from the tree; nodes without a record are skipped.
        for( int i = 0; i < nodes.length; i++ ) {
            HierNodeBase node = nodes[i];
            if( node != tModel_.getRoot() && node != null ) {
                IPrmCfg rCfg = node.getIPrmCfg();
                if( rCfg != null ) {
                    rCfg.del();
                    tModel_.removeNode( node );
                }
            }
        }
	// clear the edit fields
	grpField_.setText( "" );
	// Clears the form, because the deleted rows may have been the ones shown in it.
	shrField_.setText( "" );
	mbsField_.setText( "" );
	capField_.setText( "" );


        return new CfgEditJDialog.EditEvent(
            CfgEditJDialog.EditEvent.DELETE, 2, null );
    }

    protected void
    doHelp() {
        // Opens the help topic for this editor, anchored to the owning window.
        Utils.displayHelp("Edit_memory_records", window_);
    }
    // ----------- verify --------------------------
    protected boolean
    VerifyRequired() {

	// Checks nothing here; the required Shares value is enforced in doModify instead.
	return true;
    }
}

/*
 * Edits compartment records (config type 6) through a table and a side form holding a compartment
 * field and a group drop-down. The names of the active compartments are read from the target
 * system into static fields shared by every instance of the panel. Those names drive the
 * Enabled/Disabled status label and the compartment picker dialog. Selecting table rows copies the
 * lowest selected row into the form and switches which buttons are enabled. doAdd, doModify and
 * doRemove push the form into configuration objects and return an edit event, and handle then
 * rebuilds the table model.
 */
import PRM.IPrmCfg;
import PRM.IPrmRepos;
import PRM.IPrmSystem;

import RM.LibRmError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public
class SAFEREditJPanel extends CfgEditJPanel
{

	CfgEditJDialog cfgEditJDialog_ = null;
	private SAFERTableModel tModel_ = null;
	/**
	 * Preferred widths of the two table columns, carried from the old model to the new one in
	 * forceRefreshOnError; both start at zero.
	 */
	private int [] colWidth_ = { 0, 0 };
	private JLabel  statusLabel_ = null;
	private JLabel  grpLabel_ = null;
	private JButton safrButton_ = null;
	private JComboBox grpField_   = null;
	private JTextField safrField_ = null;
	private JLabel statusField_ = null;
	/**
	 * Static, so one loaded list of compartment names is shared by all panels; it keeps its old
	 * contents when a reload finds none.
	 */
	private static String [] scompStr_ = null; 
	/**
	 * Static flag set by scompStringsLoad; it is true only when at least one active compartment
	 * was counted.
	 */
	private static boolean saferEnabled_ = false;
	private IPrmSystem prmSystem_ = null;

	/*
	 * The active compartments are walked once to count them and
	 * a second time to fill scompStr_.
	 */
	protected void scompStringsLoad() throws LibRmError, RemoteException
	{
		// Without a system handle nothing is queried, and the flag and the name list keep their
		// previous values.
		if (prmSystem_ == null)
			return;

		int counter = 0;
		if (prmSystem_ != null)
		{
			// Reset before counting, so an empty first answer (the early return below) leaves
			// compartments reported as disabled.
			saferEnabled_ = false;
			try
			{
				String tmpStr = prmSystem_.getSAFERActive();
				if ( tmpStr != null)
				{
					counter++;
				} else {
					return;
				}
				// An exception part-way through the count is caught below, and the count reached
				// so far is used for the second pass.
				while ((tmpStr = prmSystem_.getSAFERActiveNext()) != null)
				{
					counter++;
				}
			}catch(Exception e) {
			}
		} 

		if (counter == 0)
		{
			saferEnabled_ = false;
			return;
		}
		saferEnabled_ = true;
		// Example: three active compartments give one getSAFERActive plus two getSAFERActiveNext
		// calls in the count, then a three-slot array filled the same way. Exceptions in this
		// second pass reach the caller.
		scompStr_ = new String[counter];
		boolean doGet = true;
		for (int i = 0; i < counter; i++) 
		{
			// Only the first slot uses getSAFERActive, which restarts the walk; each later slot
			// takes the next name.
			if (doGet == true)
			{
				scompStr_[i] = prmSystem_.getSAFERActive();
				doGet = false;
			} else {
				scompStr_[i] = prmSystem_.getSAFERActiveNext();
			}
		}
	}

	private final String getGrpText()
	{
		// Null when the combo box has no selected item, a case that VerifyRequired checks for.
		return (String)grpField_.getModel().getSelectedItem();
	}  


	public 
	SAFEREditJPanel (final CfgEditJDialog cfgEditJDialog, IPrmSystem prmSystem,  
				JButton addBtn, JButton modBtn, JButton delBtn)
	{
		super(cfgEditJDialog, addBtn, modBtn, delBtn);
		cfgEditJDialog_ = cfgEditJDialog;
		prmSystem_ = prmSystem;

		geTable_ = new JTable();

		JScrollPane scrollPane = new JScrollPane(geTable_);
		scrollPane.getViewport().setBackground(Color.white);
		scrollPane.getViewport().setOpaque(true);
		add(scrollPane, BorderLayout.CENTER);

		geTable_.setShowGrid(false);

		// The compartments are loaded before the status label is built, because its text depends
		// on saferEnabled_.
		try
		{
			scompStringsLoad();
		} catch(Exception e) {
				Utils.displayMsgs("Could not get target system compartment status");
		}
		JComponent[] labelsAry = new JComponent[3];
		JComponent[] fieldsAry = new JComponent[3];

		// The label and field arrays are paired by index: status, compartment button, group.
		// Utils.addLabelTextRows lays each pair out as one row.
		int currentRow = 0;
		labelsAry[currentRow++] = statusLabel_ = new JLabel("Compartment Status:", SwingConstants.RIGHT);
		labelsAry[currentRow++] = safrButton_ = new JButton("Compartment:");
		labelsAry[currentRow++] = grpLabel_ = new JLabel("              Group:", SwingConstants.RIGHT);

		currentRow = 0;
		if (saferEnabled_ == true)
			fieldsAry[currentRow++] = statusField_ = new JLabel("Enabled");
		else
			fieldsAry[currentRow++] = statusField_ = new JLabel("Disabled/Unsupported");
		fieldsAry[currentRow++] = safrField_ = new JTextField(10);
		fieldsAry[currentRow++] = grpField_  = new JComboBox();

		// Each press reloads the compartment list, so the picker offers what is active on the
		// target system at that moment.
		safrButton_.addActionListener(
			new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					scompStringsLoad();
				} catch(Exception ie) {
						Utils.displayMsgs("Error querying target system for active compartments");
				}
				if (saferEnabled_ == true) 
				{
					SelectSAFERCompJDialog selectSAFRGrps= 
						new SelectSAFERCompJDialog(Utils.getFrame(), "Select Compartment", scompStr_, 
							safrField_.getText());
					// A cancelled picker leaves the compartment field as it was.
					if (selectSAFRGrps.isCanceled())
					return;
					String tmpStr = selectSAFRGrps.getSelectedSAFERComps(scompStr_);
					safrField_.setText(tmpStr);
				} else {
					Utils.displayMsgs("No Active Compartments Found on Target System");
				}
			}
			}
		);

		grpLabel_.setLabelFor(grpField_);

		JPanel fieldPnl = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		fieldPnl.setLayout(gbl);

		Utils.addLabelTextRows( labelsAry, fieldsAry, gbl, fieldPnl);
		add(fieldPnl, BorderLayout.EAST);

		geTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addButton.setEnabled(true);
		modButton.setEnabled(false);
		delButton.setEnabled(false);
		// With no rows selected, only Add is enabled. With any selection, Modify and Delete are
		// enabled and the form shows the lowest selected row.
		geTable_.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() 
			{
				public void valueChanged(ListSelectionEvent e)
				{
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();

					if (lsm.isSelectionEmpty()) 
					{
						addButton.setEnabled(true);
						modButton.setEnabled(false);
						delButton.setEnabled(false);
					} else {
						int selectedRow = lsm.getMinSelectionIndex();
						addButton.setEnabled(false);
						modButton.setEnabled(true);
						delButton.setEnabled(true);
						safrField_.setText((String) tModel_.getValueAt(selectedRow, 0));
						grpField_.getModel().setSelectedItem(tModel_.getValueAt(selectedRow, 1));
					}
				}
			}
		);
	} 

	protected void handle(CfgEditJDialog.EditEvent ee)
	{
		// Any edit event leads to a full rebuild of the table model and a reload of the
		// compartment status.
		forceRefreshOnError();
	}

	protected void forceRefreshOnError() 
	{

		// Widths are read only when an earlier model exists; on the first call the zero defaults
		// in colWidth_ are applied.
		if (tModel_ != null ) {
			for (int i = 0; i < colWidth_.length; i++) 
			{
				colWidth_[i] = geTable_.getColumnModel().getColumn(i).getPreferredWidth();
			} 
		}

		// cfgSAFER_ is inherited state. Replacing the model resets the column widths, which is why
		// they are saved above and restored below.
		tModel_ = new SAFERTableModel( cfgSAFER_);
		geTable_.setModel(tModel_);

		for (int i = 0; i < colWidth_.length; i++) 
			geTable_.getColumnModel().getColumn(i).setPreferredWidth(colWidth_[i]);

		// The compartment field is cleared, but the group choice is left as it was.
		safrField_.setText("");
		try
		{
			scompStringsLoad();
		} catch(Exception e) {
			Utils.displayMsgs("Error querying target system for active compartments");
		}
		if (saferEnabled_ == true)
			statusField_.setText("Enabled");
		else
			statusField_.setText("Disabled/Unsupported");
	}

	private static String prm_none_keyword = "(NONE)";

	protected void finishRemoteChanged(CfgEditJDialog.EditEvent ee) throws LibRmError, RemoteException 
	{

		int type = ee.getCfgType();
		

		// The group choices are rebuilt only for config type 6 or a SELECT event. The first group is
		// then selected whenever the list has any entries.
		if (type == 6 || ee.getEvent() == CfgEditJDialog.EditEvent.SELECT)
		{
			// The group strings are rebuilt with the (NONE) keyword, and the inherited grpStr list
			// is then loaded into the drop-down.
			groupStringsChanged( prm_none_keyword);
			updateJComboxBoxModel(grpField_, grpStr);
		} 

		if (grpField_.getItemCount() > 0 )
			grpField_.setSelectedIndex(0);
	}

	protected CfgEditJDialog.EditEvent doAdd( IPrmRepos repos) throws RemoteException, LibRmError 
	
	{
		IPrmCfg rcfg = repos.newCfg(6);
		rcfg.setSAFERComp(safrField_.getText());
		rcfg.setGroup(getGrpText());

		// The add happens before validation. Any issues are only shown, and the ADD event is
		// returned either way.
		rcfg.add();

		Collection issues = rcfg.validate();

		if (issues != null) 
		{
			Utils.displayMsgs("Invalid Add", issues);
		}
		// ADD is used here, MODIFY in doModify and DELETE in doRemove, with config type 6 in all of
		// them.
		return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.ADD, 6, rcfg);
	}

	protected CfgEditJDialog.EditEvent doModify() throws RemoteException, LibRmError 
	
	{
		// Modify needs exactly one selected row. With none or several, the method returns null and
		// the form is left untouched.
		int[] selectedRows = geTable_.getSelectedRows();
		if (selectedRows.length == 0)
		return null;

		if (selectedRows.length > 1)
		{
			Utils.displayMsgs("Warning:  Invalid Selections",
				"Please select one row for 'Modify'");
			return null;
		}

		int row = selectedRows[0];
		// The configuration object of the row is changed in place from the form, then marked
		// modified and validated. Issues are displayed but do not stop the MODIFY event.
		IPrmCfg rcfg = tModel_.getCfg(row);

		rcfg.setSAFERComp(safrField_.getText());
		rcfg.setGroup(getGrpText());

		rcfg.mod();

		Collection issues = rcfg.validate();

		if (issues != null) 
		{
			Utils.displayMsgs("Invalid Change", issues);
		}
		return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.MODIFY, 6, rcfg);
	}

	protected CfgEditJDialog.EditEvent doRemove() throws RemoteException, LibRmError 
	{
		int[] selectedRows = geTable_.getSelectedRows();
		if (selectedRows.length == 0)
		return null;
		int row;
		IPrmCfg rcfg = null;
		// Every selected row is deleted. The event carries only the last object handled; for
		// example, with rows 2 and 5 selected, both are deleted and the event holds row 5's
		// configuration.
		for (int i = 0; i < selectedRows.length; i++) 
		{
			row = selectedRows[i];
			rcfg = tModel_.getCfg(row);
			rcfg.del();
		}
		return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.DELETE, 6, rcfg);
	}

	protected void doHelp()
	{
		Utils.displayHelp("Edit_compartment_records", window_);
	}

	protected boolean VerifyRequired() 
	{

		boolean statusOk = true;
		// The check passes only with a non-empty compartment text and a non-null, non-empty group
		// selection. Otherwise one message names both required fields and false is returned.
		if (safrField_.getText().length() < 1  || getGrpText() == null || getGrpText().length() < 1)
		{
			statusOk = false;
		} else { 
			return true; 
		}

		if (statusOk == false) 
		{
			Utils.displayMsgs("The fields 'Compartment:' and 'Group:' are required. Please enter a value.");
		}
		return statusOk;
	}
}

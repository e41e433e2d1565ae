/*
 * Provides the user-record page of the configuration editor: a table of user records in the centre
 * and a User / Initial Group / Alternate Groups form on the right. Selecting one row copies that
 * record into the form and enables Modify, while selecting several enables only Delete. The add,
 * modify and remove operations read the form or the table selection, write through configuration
 * objects of type 4, and return an edit event describing the change. The table model is rebuilt
 * from cfgUsr_ on refresh, and the initial-group choices are reloaded from grpStr.
 */
import PRM.IPrmCfg;
import PRM.IPrmRepos;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Form for editing user records.
 */

public class UserEditJPanel extends CfgEditJPanel {

	CfgEditJDialog cfgEditJDialog_;

	private UserTableModel tModel_ = null;

	/**
	 * Preferred widths of the three table columns, saved before the model is replaced and
	 * reapplied afterwards; they stay zero until a refresh runs with a model already in place.
	 */
	private int colWidth_[] = { 0, 0, 0 };

	private JLabel usrLabel_;
	private JLabel intLabel_;
	private JButton altButton_;

	private JTextField usrField_;
	private JComboBox intField_;
	private JTextField altField_;

	/**
	 * Returns the combo box's selected item, which is null when nothing is selected; the cast
	 * expects the box to hold strings.
	 */
	private final String getIntGrpText()
	{
		return (String)intField_.getModel().getSelectedItem();
	}

	/**
	 * Constructor
	 * @param parent Parent JDialog
	 * @param addBtn Button to Add
	 * @param modBtn Button to Modify
	 * @param delBtn Button to Delete
	 */
	public UserEditJPanel(CfgEditJDialog parent, JButton addBtn, JButton modBtn,
			JButton delBtn) {
		super(parent, addBtn, modBtn, delBtn);
		cfgEditJDialog_ = parent;

		geTable_ = new JTable();
		JScrollPane geScrollPane = new JScrollPane(geTable_);
		geScrollPane.getViewport().setBackground(Color.white);
		geScrollPane.getViewport().setOpaque(true);
		// scrollPane has white background, opaque
		add(geScrollPane, BorderLayout.CENTER);

		geTable_.setShowGrid(false);

		JComponent labels[] = new JComponent[3];
		JComponent fields[] = new JComponent[3];

		labels[0] = usrLabel_ = new JLabel("User:");
		labels[1] = intLabel_ = new JLabel("Initial Group:");
		labels[2] = altButton_ = new JButton("Alternate Groups...");

		fields[0] = usrField_ = new JTextField(10);
		fields[1] = intField_ = new JComboBox();
		fields[2] = altField_ = new JTextField(10);

		// Opens the alternate-group chooser seeded with the available groups and the current field
		// text; a canceled dialog leaves the field unchanged.
		altButton_.addActionListener(new ActionListener()
				{	
					public void actionPerformed (ActionEvent ae)
					{
						SelectAltGroupsJDialog selectAltGroupsJDialog = new SelectAltGroupsJDialog(
								Utils.getFrame(), "Select Alternate Groups",
								grpStr, altField_.getText());
						if (selectAltGroupsJDialog.isCanceled())
							return;
						
						String altGroups = selectAltGroupsJDialog.getSelectedAltGroups(grpStr);
						altField_.setText(altGroups);
						

					} // actionPerformed
				} // new ActionListener()
				); // altButton_.addActionListener()


		usrLabel_.setLabelFor(usrField_);
		intLabel_.setLabelFor(intField_);


		JPanel editPane = new JPanel();
		GridBagLayout gridBag = new GridBagLayout();
		editPane.setLayout(gridBag);

		Utils.addLabelTextRows(labels, fields, gridBag, editPane);

		add(editPane, BorderLayout.EAST);

		geTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Nothing is selected yet, so only Add is enabled, matching the empty-selection branch of
		// the listener below.
		addButton.setEnabled(true);
		modButton.setEnabled(false);
		delButton.setEnabled(false);

		geTable_.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						ListSelectionModel lsm = (ListSelectionModel) e
						.getSource();
						if (lsm.isSelectionEmpty()) {
							// no rows are selected
							//
							addButton.setEnabled(true);
							modButton.setEnabled(false);
							delButton.setEnabled(false);
						} else {
							// A selection spanning more than one row (min differs from max)
							// disables Add and Modify, since the form can show only one record;
							// Delete still acts on every selected row.
							int selectedRow = lsm.getMinSelectionIndex();
							if (selectedRow != lsm.getMaxSelectionIndex()) {
								addButton.setEnabled(false);
								modButton.setEnabled(false);
								delButton.setEnabled(true);
							} else {
								addButton.setEnabled(true);
								modButton.setEnabled(true);
								delButton.setEnabled(true);

								// Columns 0, 1 and 2 of the user table hold user, initial group
								// and alternate groups, so the form mirrors the single selected
								// row.
								usrField_
								.setText((String) tModel_.getValueAt(
										selectedRow, 0));
								intField_.getModel()
								.setSelectedItem(tModel_.getValueAt(selectedRow, 1));

								altField_
								.setText((String) tModel_.getValueAt(
										selectedRow, 2));


							} // end of else
						} // end of if-else

					} // valueChanged

				} // ListSelectionListener

		); // geTable_.getSelectionModel().addListSelectionListener(

	} // UserEditJPanel()

	protected void handle(CfgEditJDialog.EditEvent ee) {
		// Need to refresh after errors...
		forceRefreshOnError();
	}

	// Refresh the JTable when things goof... such as when an ADD fails
	// Create new table model and set it to the table all over again.
	//
	protected void forceRefreshOnError() {

		// Column widths can be read only while a model is present; on the first call the initial
		// zeros in colWidth_ are applied instead.
		if (tModel_ != null) {
			// save current state of the columns...
			for (int i = 0; i < colWidth_.length; ++i)
				colWidth_[i] = geTable_.getColumnModel().getColumn(i)
				.getPreferredWidth();
		}

		// A fresh model re-reads cfgUsr_, discarding rows that no longer match the repository, for
		// example after an add that failed.
		tModel_ = new UserTableModel(cfgUsr_);
		geTable_.setModel(tModel_);

		// restore width of the columns...
		for (int i = 0; i < colWidth_.length; ++i)
			geTable_.getColumnModel().getColumn(i)
			.setPreferredWidth(colWidth_[i]);

		// clear text fields
		usrField_.setText("");
		// The initial-group combo keeps its current choice; only the two text fields are cleared.
		altField_.setText("");

	}


	// Reload the group choices when groups change or on initialization
	protected void finishRemoteChanged(CfgEditJDialog.EditEvent ee) throws LibRmError, RemoteException {
		// Type 4 is the same record type this panel uses for its own edit events; a change of that
		// type, or a SELECT event, reloads the group choices from grpStr.
		if (ee.getCfgType() == 4 || ee.getEvent() == CfgEditJDialog.EditEvent.SELECT) {
			groupStringsChanged();
			updateJComboxBoxModel(intField_, grpStr);
		}
		// Whether or not the list was reloaded, the first group becomes the selection whenever any
		// exist.
		if (intField_.getItemCount() > 0)
			intField_.setSelectedIndex(0);		
	}

	/**
	 * Add a user record.
	 *
	 * @return EditEvent for the added record
	 */
	protected CfgEditJDialog.EditEvent doAdd(IPrmRepos repos) throws RemoteException, LibRmError {
		// The new record is filled from the form and add() runs before validate(); validation
		// messages are only displayed, and the ADD event is returned either way.
		IPrmCfg added = repos.newCfg(4);
		added.setUser(usrField_.getText());
		added.setGroup(getIntGrpText());
		added.setUserAuthGroups(altField_.getText());
		added.add();
		Collection msg = added.validate();
		if (msg != null) {
			Utils.displayMsgs("Invalid Add", msg);
		}

		return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.ADD, 4, added);
	}

	/**
	 * Modify the user record.
	 * 
	 * @return EditEvent for the modified record
	 */
	protected CfgEditJDialog.EditEvent doModify() throws RemoteException, LibRmError {

		int sRows[] = geTable_.getSelectedRows();

		// No selection returns null silently; more than one selected row is refused with a
		// warning, since the form holds a single record.
		if (sRows.length == 0)
			return null;

		if (sRows.length > 1) {
			Utils.displayMsgs("Warning:  Invalid Selections",
			"Please select one row for 'Modify'");
			return null;
		}

		int row = sRows[0];

		// The table's row index is used directly as the model index.
		IPrmCfg modified = tModel_.getCfg(row);
		modified.setUser(usrField_.getText());
		modified.setGroup(getIntGrpText());
		modified.setUserAuthGroups(altField_.getText());
		modified.mod();

		Collection msg = modified.validate();
		if (msg != null) {
			Utils.displayMsgs("Invalid Change", msg);
		}

		return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.MODIFY, 4,
				modified);
	}

	/**
	 * Remove the Usr record.
	 * @return EditEvent for the last removed record
	 */
	protected CfgEditJDialog.EditEvent doRemove() throws RemoteException, LibRmError {

		int sRows[] = geTable_.getSelectedRows();
		IPrmCfg remCfg = null;


		if (sRows.length == 0)
			return null;

		// Every selected row is deleted, but the returned event carries only the last deleted
		// record; if del() throws, the loop stops with the earlier rows already deleted.
		for (int i = 0; i < sRows.length; i++) {
			int row = sRows[i];

			remCfg = tModel_.getCfg(row);

			remCfg.del();

		}

		return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.DELETE, 4, remCfg);
	}

	protected void doHelp() {
		Utils.displayHelp("Edit_user_records", window_);
	}

	protected boolean VerifyRequired() {
		// User: and Initial Group: are required.
		if (usrField_.getText().length() < 1 || getIntGrpText() == null || getIntGrpText().length() < 1)
		{
			Utils.displayMsgs("The fields \'User:\' " + "and \'Initial Group:\' "
					+ "are required. Please enter a value.");
			return false;
		}
		return true;
	}

} //UserEditJPanel

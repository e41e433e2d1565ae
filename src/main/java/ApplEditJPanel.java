/*
 * Shows configuration records from cfgAppl_ in a table, next to a form with an Application text
 * field, a Group combo box and an Alternate Names text field. A selection listener sets which
 * buttons are enabled and copies a single selected row into the form. doAdd, doModify and doRemove
 * apply the form values or the selected rows through IPrmCfg add, mod or del calls, and each
 * returns an EditEvent of type 5. forceRefreshOnError rebuilds the table from cfgAppl_ while
 * keeping column widths. doModify and doRemove map selected row numbers straight into tModel_, so
 * the table must show the current model.
 */
import PRM.IPrmCfg;
import PRM.IPrmRepos;

import RM.LibRmError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Window;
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
 * This class is the sub-class of CfgEditJPanel. It is
 * responsible for showing application records, changing application
 * records on the repository server, removing application records and
 * adding new application records.
 * <p>
 * Important Note: This class is thread-unsafe.
 * 
 */
public class ApplEditJPanel extends CfgEditJPanel
{

    /**
     * Stays null until updateTableModel or forceRefreshOnError first runs; forceRefreshOnError
     * reads column widths only when this is non-null.
     */
    private ApplTableModel tModel_ = null;
    /**
     * Holds one preferred width per table column so the widths survive a model replacement.
     */
    private int[] colWidth_ = { 0, 0, 0 };
    private JLabel applLabel_;
    private JLabel grpLabel_;
    private JLabel altLabel_;
    private JTextField applField_;
    private JComboBox grpField_;
    private JTextField altField_;

    /**
     * Returns null when the combo box has no selected item; the cast expects every item to be a
     * String.
     */
    private final String getGrpText()
    {
        return (String) grpField_.getModel().getSelectedItem();
    }

    /**
     * cfgType is ignored, so the model is always built from cfgAppl_; setting a new model clears
     * the current selection.
     */
    protected void updateTableModel(int cfgType)
    {
        tModel_ = new ApplTableModel(cfgAppl_);
        geTable_.setModel(tModel_);
    }

    /**
     * Create a new ApplEditJPanel for editing application records
     */
    public ApplEditJPanel(Window window, JButton addBtn,
            JButton modBtn, JButton delBtn)
    {
        super(window, addBtn, modBtn, delBtn);
        // The table is created after the superclass constructor, and the listener below is
        // attached to its selection model.
        geTable_ = new JTable();

        JScrollPane scrollPane = new JScrollPane(geTable_);
        scrollPane.getViewport().setBackground(Color.white);
        scrollPane.getViewport().setOpaque(true);
        this.add(scrollPane, BorderLayout.CENTER);
        geTable_.setShowGrid(false);

        // Parallel arrays: Utils.addLabelTextRows pairs labels[i] with fields[i], so both arrays
        // must keep the same order.
        JLabel labels[] = new JLabel[3];
        JComponent fields[] = new JComponent[3];

        labels[0] = applLabel_ = new JLabel("Application:");
        labels[1] = grpLabel_ = new JLabel("Group:");
        labels[2] = altLabel_ = new JLabel("Alternate Names:");
        fields[0] = applField_ = new JTextField(10);
        fields[1] = grpField_ = new JComboBox();
        fields[2] = altField_ = new JTextField(10);
        applLabel_.setLabelFor(applField_);
        grpLabel_.setLabelFor(grpField_);
        altLabel_.setLabelFor(altField_);
        JPanel panel = new JPanel();
        GridBagLayout gbag = new GridBagLayout();
        panel.setLayout(gbag);

        Utils.addLabelTextRows(labels, fields, gbag, panel);
        this.add(panel, BorderLayout.EAST);

        // Multiple selection lets several rows be deleted at once, while Modify is allowed for one
        // row only.
        geTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Nothing is selected yet, so only Add starts enabled, which matches the empty-selection
        // branch of the listener.
        addButton.setEnabled(true);
        modButton.setEnabled(false);
        delButton.setEnabled(false);

        // Listen for when the selection changes.
        geTable_.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        ListSelectionModel lsm = (ListSelectionModel) e
                                .getSource();
                        if (lsm.isSelectionEmpty())
                        {
                            addButton.setEnabled(true);
                            modButton.setEnabled(false);
                            delButton.setEnabled(false);
                        }
                        else
                        {
                            int min = lsm.getMinSelectionIndex();
                            int max = lsm.getMaxSelectionIndex();
                            // A different min and max means more than one row is selected; for
                            // example, rows 2 and 5 give min 2 and max 5, so only Delete is
                            // enabled.
                            if (min != max)
                            {
                                addButton.setEnabled(false);
                                modButton.setEnabled(false);
                                delButton.setEnabled(true);
                            }
                            else
                            {
                                addButton.setEnabled(true);
                                modButton.setEnabled(true);
                                delButton.setEnabled(true);
                                // Loads columns 0 to 2 of the one selected row into the form, so
                                // Modify starts from that record's current values.
                                applField_.setText((String) tModel_.getValueAt(
                                        min, 0));
                                grpField_.getModel().setSelectedItem(
                                        tModel_.getValueAt(min, 1));
                                altField_.setText((String) tModel_.getValueAt(
                                        min, 2));
                            }
                        }
                    }
                });
    } // constructor

    /** Handle the completion of any edit event. */
    protected void handle(CfgEditJDialog.EditEvent edEvent)
    {
        // Every completed edit reloads the whole table from cfgAppl_.
        forceRefreshOnError();
    }

    /** Force refresh in case of server error. */
    protected void forceRefreshOnError()
    {
        if (tModel_ != null)
        {
            // setModel rebuilds the table's columns, so their widths are saved first and restored
            // afterwards.
            for (int i = 0; i < colWidth_.length; i++)
            {
                colWidth_[i] = geTable_.getColumnModel().getColumn(i)
                        .getPreferredWidth();
            }
        }
        tModel_ = new ApplTableModel(cfgAppl_);
        geTable_.setModel(tModel_);
        for (int i = 0; i < colWidth_.length; i++)
        {
            geTable_.getColumnModel().getColumn(i).setPreferredWidth(
                    colWidth_[i]);
        }
        // Only the text fields are cleared; the group selection keeps its value.
        applField_.setText("");
        altField_.setText("");
    }

    /** Finish refresh for remote-changed notification. */
    protected void finishRemoteChanged(CfgEditJDialog.EditEvent edEvent)
            throws LibRmError, RemoteException
    {
        int type = edEvent.getCfgType();
        // The group list is rebuilt only for these type and event values, but the selection is
        // reset to the first entry whenever there is one.
        if (type == 5
                || type == 1
                || edEvent.getEvent() == CfgEditJDialog.EditEvent.SELECT)
        {
            // groupStringsChanged is called before grpStr is passed to updateJComboxBoxModel.
            groupStringsChanged();
            updateJComboxBoxModel(grpField_, grpStr);
        }
        // Selecting the first group means getGrpText returns a value when the list is not empty.
        if (grpField_.getItemCount() > 0)
            grpField_.setSelectedIndex(0);
    }

    /** Handle the add event. */
    protected CfgEditJDialog.EditEvent doAdd(IPrmRepos repos)
            throws RemoteException, LibRmError
    {
        // Creates a new configuration with type 5, the same type that goes into the returned
        // event.
        IPrmCfg cfg = repos.newCfg(5);
        cfg.setPath(applField_.getText());
        cfg.setGroup(getGrpText());
        cfg.setAltAppl(altField_.getText());
        // add() is called before validate(), and the event is returned whether or not validate
        // reports errors.
        cfg.add();
        Collection errors = cfg.validate();
        if (errors != null)
        {
            Utils.displayMsgs("Invalid Addition", errors);
        }
        return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.ADD, 5, cfg);
    }

    /** Handle the change event. */
    protected CfgEditJDialog.EditEvent doModify() throws RemoteException,
            LibRmError
    {
        // Returns null with no change when no row is selected.
        int[] selRows = geTable_.getSelectedRows();
        if (selRows.length == 0) return null;

        // Modify is only enabled for a single selection, so only the first
        // selected row is changed.
        int row = selRows[0];
        // The selected row number is used directly as the model index.
        IPrmCfg cfg = tModel_.getCfg(row);
        cfg.setPath(applField_.getText());
        cfg.setGroup(getGrpText());
        cfg.setAltAppl(altField_.getText());
        cfg.mod();
        Collection errors = cfg.validate();
        if (errors != null)
        {
            Utils.displayMsgs("Invalid Change", errors);
        }
        return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.MODIFY, 5, cfg);
    }

    /** Handle the remove event. */
    protected CfgEditJDialog.EditEvent doRemove() throws RemoteException,
            LibRmError
    {
        // Deletes the record for each selected row, but the returned event carries only the last
        // record deleted.
        int[] rows = geTable_.getSelectedRows();
        IPrmCfg cfg = null;
        if (rows.length == 0) return null;

        for (int i = 0; i < rows.length; i++)
        {
            int row = rows[i];
            cfg = tModel_.getCfg(row);
            cfg.del();
        }
        return new CfgEditJDialog.EditEvent(CfgEditJDialog.EditEvent.DELETE, 5, cfg);
    }

    /** Handle help-request events. */
    protected void doHelp()
    {
        // Opens the help topic for editing application records in window_.
        Utils.displayHelp("Edit_application_records", window_);
    }

    protected boolean VerifyRequired()
    {
        // Application and Group must both be non-empty, and Alternate Names may be left blank; on
        // failure a message is shown and false is returned.
        if (applField_.getText().length() < 1
                || getGrpText() == null || getGrpText().length() < 1)
        {
            Utils.displayMsgs("The fields 'Application:' and 'Group:' are "
                    + "required. Please enter a value.");
            return false;
        }
        return true;
    }
} // class ApplEditJPanel

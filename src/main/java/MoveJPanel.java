/*
 * Provides an abstract two-row move form: a text field labelled by the caller and a combo box of
 * target group names. Subclasses supply doApply and help. apply() routes any exception from
 * doApply to jprm.HandleException, and parseTopFieldAsInt reads the text field as a number.
 */
import RM.LibRmError;

import java.awt.GridBagLayout;
import java.rmi.RemoteException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract
class MoveJPanel extends JPanel {
    JTextField topField_;
    JComboBox grpField_;
    JLabel[] lbls_ = new JLabel[2];
    JComponent[] txtFlds_ = new JComponent[2];

    public String
    getGrpText() {
        // Returns the combo's current selection; with an empty group array there is nothing to
        // select and the result is null.
        return ( String ) grpField_.getModel().getSelectedItem();
    }

    public
    MoveJPanel(String topLabel, String [] targetGroups) {
	lbls_[0] = new JLabel( topLabel );
        lbls_[1] = new JLabel( "Target PRM Group" );

        txtFlds_[0] = topField_ = new JTextField( 10 );
        txtFlds_[1] = grpField_ = new JComboBox();

        grpField_.setModel(new DefaultComboBoxModel(targetGroups));

        lbls_[0].setLabelFor( txtFlds_[0] );
        lbls_[1].setLabelFor( txtFlds_[1] );
        // set layout
        GridBagLayout mngr = new GridBagLayout();
        setLayout( mngr );
        Utils.addLabelTextRows( lbls_, txtFlds_, mngr, this );
    }

    /**
     * Integer.parseInt does not trim, so " 12" fails like "12a". A failure shows an error dialog
     * naming fieldName and returns -1.
     */
    int
    parseTopFieldAsInt(String fieldName) {
        int result;
        try {
            result = Integer.parseInt(topField_.getText());
        } catch (NumberFormatException nfex) {
            JOptionPane.showMessageDialog(
                null,
                "Invalid value for " + fieldName +
                ", please enter a number only",
                "Invalid Input",
                JOptionPane.ERROR_MESSAGE);
            result = -1;
        }
        return result;
    }

    void
    apply() {
        try {
            // Any exception, checked or not, is passed to jprm.HandleException instead of reaching
            // the caller.
            doApply();
        } catch (Exception ex) {
            jprm.HandleException( ex );
        }
    }

    abstract void
    doApply()
        throws LibRmError, RemoteException;

    abstract void
    help();

}

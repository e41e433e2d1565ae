/*
 * Abstract Swing panel for editing configuration objects, with add, modify and delete buttons
 * along its bottom edge and subclasses supplying the edit actions and event handling.
 * acceptRemoteChanged takes fresh configuration collections and a repository, stores them,
 * resolves the OTHERS group name, and lets the subclass react before the table is refreshed and
 * finishRemoteChanged runs. The groupStringsChanged methods rebuild the static group-name arrays
 * from the stored repository and group collection, so they do nothing until acceptRemoteChanged
 * has set rep_. The static arrays and others_ are shared by every panel instance, so one rebuild
 * changes what all panels see.
 */
import PRM.IPrmCfg;
import PRM.IPrmRepos;

import RM.LibRmError;

import java.awt.BorderLayout;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

abstract class CfgEditJPanel extends JPanel {

    protected Window window_;

    protected Collection cfgGrp_, cfgMem_, cfgDbw_, cfgUsr_, cfgAppl_, cfgSAFER_;
    protected JTable geTable_;
    protected IPrmRepos rep_;
    /**
     * Rebuilt by groupStringsChanged and shared across all instances: grpStr holds leaf group
     * names, hGrpStr holds hierarchy basenames.
     */
    static String[] grpStr, hGrpStr;
    static String others_;

    protected JButton addButton, modButton, delButton;

    /** Creates new CfgEditJPanel  */
    public CfgEditJPanel(Window window, JButton addButton, JButton modButton,
	    JButton delButton) {
	// The 2-pixel gaps separate the south button row from whatever else the panel holds.
	setLayout(new BorderLayout(2, 2));
	JPanel p = new JPanel();
	p.add(addButton); p.add(modButton); p.add(delButton);
	add(p, BorderLayout.SOUTH);
	window_ = window;
	this.addButton = addButton;
	this.modButton = modButton;
	this.delButton = delButton;
    }


    protected abstract void handle(CfgEditJDialog.EditEvent evt);

    /**
     * Default no-op hooks; subclasses override only those they need, and the int-event overload of
     * acceptRemoteChanged does nothing here.
     */
    protected void forceRefreshOnError() {}
    protected void finishRemoteChanged(CfgEditJDialog.EditEvent evt)
            throws LibRmError, RemoteException {}
    protected void acceptRemoteChanged(IPrmRepos rep, Collection cfgGrp,
				Collection cfgMem, Collection cfgDbw,
				Collection cfgUsr, Collection cfgAppl,
				Collection cfgSAFER, int evt)
				throws LibRmError, RemoteException {}
    protected void acceptRemoteChanged(IPrmRepos rep, Collection cfgGrp,
		    Collection cfgMem, Collection cfgDbw, Collection cfgUsr,
		    Collection cfgAppl, Collection cfgSAFER,
	    CfgEditJDialog.EditEvent evt)
	    throws LibRmError, RemoteException {

	cfgGrp_ = cfgGrp;
	cfgMem_ = cfgMem;
	cfgDbw_ = cfgDbw;
	cfgUsr_ = cfgUsr;
	cfgAppl_ = cfgAppl;
	cfgSAFER_ = cfgSAFER;
	rep_ = rep;
	// When the repository has no OTHERS entry, the literal name is used instead.
	IPrmCfg others = rep_.lookup(1, "OTHERS");
	others_ = others == null ? "OTHERS" : others.getGroup();

	// A MODIFY event skips handle(), but the table is still refreshed and finishRemoteChanged still
	// runs.
	if (evt.getEvent() != CfgEditJDialog.EditEvent.MODIFY)
	    handle(evt);
	// A subclass that never sets geTable_ returns here, so finishRemoteChanged is skipped as well.
	if (geTable_ == null)
	    return;
	geTable_.getTableHeader().setReorderingAllowed(false);
	((AbstractTableModel)geTable_.getModel()).fireTableDataChanged();
	// An argument of -1 tells JTable that no single column was resized, so the width is spread
	// over all columns.
	geTable_.sizeColumnsToFit(-1);

	finishRemoteChanged(evt);
    }

    protected void hierBasenameStrings(Collection cfgGrp, Collection  gS)
            throws LibRmError, RemoteException {
        IPrmCfg cfg;
        // Walks depth first and adds each parent before its children, e.g. group A with children B
        // and C yields A, B, C.
        for (Iterator i = cfgGrp.iterator(); i.hasNext();) {
            cfg = (IPrmCfg)i.next();
            gS.add(cfg.getGroupBasename());
            Collection subhier = cfg.getChildren();
            if (subhier != null) hierBasenameStrings(subhier, gS);
        }
    }

    protected void groupStringsChanged() throws LibRmError, RemoteException {
        if (rep_ == null) return;
        // The result must be a Vector, since it is cast below; a null entry leaves a null slot in
        // grpStr.
        Collection projObj =  rep_.getLeafCfgObjs(1);
	int cnt = projObj.size();
	grpStr = new String[cnt];
	Vector v = (Vector)projObj;
        IPrmCfg cfg;
	for(int i=0; i<cnt; i++) {
	    cfg = (IPrmCfg)v.elementAt(i);
	    if (cfg != null) grpStr[i] = cfg.getGroup();
	}
	Vector gS = new Vector();
        hierBasenameStrings(cfgGrp_, gS);
	int i=0;
	hGrpStr = new String[gS.size()];
	for (Iterator it=gS.iterator(); it.hasNext(); i++)
	    hGrpStr[i] = (String)it.next();
    }

    protected void groupStringsChanged(String theGrp)
                                       throws LibRmError, RemoteException {
        if (rep_ == null) return;
        Collection projObj =  rep_.getLeafCfgObjs(1);
	int cnt = projObj.size();
	// One extra slot holds theGrp, e.g. 3 leaf objects give a 4-element array with theGrp at index
	// 3.
	grpStr = new String[cnt + 1];
	Vector v = (Vector)projObj;
        IPrmCfg cfg;
	for(int i=0; i<cnt; i++) {
	    cfg = (IPrmCfg)v.elementAt(i);
	    if (cfg != null) grpStr[i] = cfg.getGroup();
	}
	grpStr[cnt] = theGrp;
	Vector gS = new Vector();
        hierBasenameStrings(cfgGrp_, gS);
	int i=0;
	hGrpStr = new String[gS.size()];
	for (Iterator it=gS.iterator(); it.hasNext(); i++)
	    hGrpStr[i] = (String)it.next();
    }

    protected void updateJComboxBoxModel(JComboBox jcb, Object[] strs)
            throws LibRmError, RemoteException {
	ComboBoxModel cbm = jcb.getModel();

	// The previous selection is reapplied to the new model so replacing the items does not lose
	// it.
	Object sel = null;
	if (cbm != null) sel = cbm.getSelectedItem();
	jcb.setModel(new DefaultComboBoxModel(strs));
	if (sel != null) jcb.getModel().setSelectedItem(sel);
    }

    protected void updateJListModel(JList jl, Object[] strs)
            throws LibRmError, RemoteException {

	jl.setListData(strs);
    }

    protected String setParentCfgType(HierNodeBase pp, String grp, String msg)
            throws RemoteException, LibRmError {
        // Stays 2 if getHierType throws, so the catch then leaves the parent's type alone.
        int currTyp = 2;
        String grpNm;
        // A root parent keeps the bare name; otherwise parent group "A" and name "B" give "A/B",
        // and the parent is set to type 3 and saved.
        if (pp.isRoot()) grpNm = grp;
        else {
            try {
                currTyp = pp.getHierType();
                grpNm = pp.getGroup() + "/" + grp;
                if (currTyp != 3) {
                    pp.setHierType(3);
                    pp.mod();
                }
            }
            catch (LibRmError e) {
                // restore the parent's previous hierarchy type
                if (currTyp != 2) {
                    pp.setHierType(currTyp);
                    pp.mod();
                }
                Utils.displayMsgs(msg);
                // Null tells the caller the parent could not be updated; the message has already
                // been shown.
                return null;
            }
        }
        return grpNm;
    }


    protected abstract CfgEditJDialog.EditEvent doAdd(IPrmRepos rep)
            throws RemoteException, LibRmError;
    protected abstract CfgEditJDialog.EditEvent doModify()
            throws RemoteException, LibRmError;
    protected abstract CfgEditJDialog.EditEvent doRemove()
            throws RemoteException, LibRmError;
    protected abstract void doHelp();
    protected abstract boolean VerifyRequired();

}

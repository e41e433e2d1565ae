package PRM;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import RM.LibRmError;

/**
 * One record of a configuration file. The setters change the record; add() attaches a new one,
 * mod() applies a new group name, or sets back a changed record that breaks the file's rules,
 * del() removes it.
 */
class PrmCfg extends UnicastRemoteObject implements IPrmCfg {
    final int      type_;
    final PrmRepos rep_;
    PrmCfg         parent_;
    Vector         children_ = new Vector();
    boolean        attached_;

    String group_ = "";		// group path, or the group a record of type 4-6 assigns
    String base_;		// a group's new basename, applied by mod()
    int    hier_;
    float  shares_;
    int    cpuCount_;
    int[]  cpuIds_;		// null: selected at run time
    int    cap_ = -1, import_ = -1, export_ = -1, lockable_ = -1, mb_;
    String path_ = "";		// volume group, application path
    String name_ = "";		// login, compartment
    String alt_ = "";		// alternate groups or names, "a,b"
    private String[] kept_;	// name, group, path and alternates as last attached or modified

    PrmCfg(PrmRepos rep, int type) throws RemoteException {
	rep_ = rep;
	type_ = type;
    }

    public int getType() { return type_; }

    public String getKey() {
	switch (type_) {
	case 1: case 2: return group_;
	case 3: return path_ + group_;
	case 4: case 6: return name_;
	default: return path_;
	}
    }

    public Collection getChildren() {
	synchronized (rep_) {
	    return children_.isEmpty() ? null : new Vector(children_);
	}
    }

    public String getGroup() { return group_; }
    public void setGroup(String group) { group_ = group; base_ = null; }
    public String getGroupBasename() {
	return base_ != null ? base_ : group_.substring(group_.lastIndexOf('/') + 1);
    }
    public void setGroupBasename(String base) { base_ = base; }
    public int getHierType() { return hier_; }
    public void setHierType(int type) { hier_ = type; }
    public float getEntitlement() { return shares_; }
    public void setEntitlement(float shares) { shares_ = shares; }

    public int[] getCPUs() {
	if (cpuIds_ == null)
	    return new int[] { cpuCount_, -1 };
	int[] r = new int[cpuIds_.length + 1];
	r[0] = cpuCount_;
	System.arraycopy(cpuIds_, 0, r, 1, cpuIds_.length);
	return r;
    }

    public void setCPUs(int count, int[] ids) throws LibRmError {
	if (ids != null && ids.length > 0 && ids.length != count)
	    throw new LibRmError("The CPU ID list of group " + group_ +
				 " must hold " + count + " CPU ids.");
	cpuCount_ = count;
	cpuIds_ = (ids == null || ids.length == 0) ? null : (int[]) ids.clone();
    }

    public float getCap() { return cap_; }
    public void setCap(int cap) { cap_ = cap; }
    public float getImport() { return import_; }
    public void setImport(int imp) { import_ = imp; }
    public float getExport() { return export_; }
    public void setExport(int exp) { export_ = exp; }
    public float getLockable() { return lockable_; }
    public void setLockable(int lockable) { lockable_ = lockable; }
    public int getMB() { return mb_; }
    public void setMB(int mb) { mb_ = mb; }

    public long computeReservedMem() throws LibRmError {
	synchronized (rep_) {
	    long mb = 0;
	    for (Iterator i = rep_.all(2).iterator(); i.hasNext(); )
		mb += ((PrmCfg) i.next()).mb_;
	    return mb;
	}
    }

    public String getPath() { return path_; }
    public void setPath(String path) { path_ = path; }
    public String getUser() { return name_; }
    public void setUser(String login) { name_ = login; }
    public String getUserAuthGroups() { return alt_; }
    public void setUserAuthGroups(String groups) { alt_ = groups; }
    public String getAltAppl() { return alt_; }
    public void setAltAppl(String names) { alt_ = names; }
    public String getSAFERComp() { return name_; }
    public void setSAFERComp(String comp) { name_ = comp; }

    /**
     * A group added to a file with memory or disk records gets them too, with 1 share; true then.
     */
    public boolean add() throws RemoteException, LibRmError {
	synchronized (rep_) {
	    base_ = null;
	    rep_.attach(this);
	    return type_ == 1 && rep_.addGroupRecords(this);
	}
    }

    void keep() { kept_ = new String[] { name_, group_, path_, alt_ }; }

    /**
     * Applies a new group basename to every record that names the group. A record of type 4-6
     * whose new key another record has, or whose fields hold ':', is set back and refused.
     */
    public boolean mod() throws LibRmError {
	synchronized (rep_) {
	    String base = base_;
	    base_ = null;
	    if (type_ >= 4 && attached_) {
		try {
		    rep_.check(this);
		} catch (LibRmError e) {
		    name_ = kept_[0]; group_ = kept_[1]; path_ = kept_[2]; alt_ = kept_[3];
		    throw e;
		}
		keep();
	    }
	    if (type_ != 1 || base == null || !attached_ || base.equals(getGroupBasename()))
		return false;
	    PrmRepos.plain("group", base);
	    int cut = group_.lastIndexOf('/');
	    String path = group_.substring(0, cut + 1) + base;
	    if (rep_.find(1, path) != null)
		throw new LibRmError("Group " + path + " already exists.");
	    return rep_.renameGroup(group_, path);
	}
    }

    /**
     * Removes the record and its children. A group takes its subgroups' and its own memory and
     * disk records along, and moves the records that assign it to OTHERS; true then.
     */
    public boolean del() {
	synchronized (rep_) {
	    if (!attached_)
		return false;
	    boolean more = type_ == 1 && rep_.dropGroup(group_);
	    rep_.detach(this);
	    return more;
	}
    }

    /**
     * Shares over the siblings' shares, times the parent's percentage. A processor set has its
     * CPUs' share of the system, and the top-level plain groups share what the sets leave.
     */
    public float getFraction() {
	synchronized (rep_) {
	    if (!attached_)
		return 0;
	    if (type_ == 1 && hier_ == 4)
		return 100f * cpuCount_ / PrmHost.getAvailCPUs()[0];
	    List sibs = parent_ != null ? parent_.children_ : rep_.tops_[type_];
	    float whole = parent_ != null ? parent_.getFraction() : 100;
	    float sum = 0;
	    for (Iterator i = sibs.iterator(); i.hasNext(); ) {
		PrmCfg s = (PrmCfg) i.next();
		if (type_ == 1 && s.hier_ == 4)
		    whole -= s.getFraction();
		else if (type_ != 3 || s.path_.equals(path_))
		    sum += s.shares_;
	    }
	    return sum <= 0 ? 0 : shares_ / sum * Math.max(whole, 0);
	}
    }

    public Collection validate() {
	synchronized (rep_) {
	    return rep_.messages(this);
	}
    }
}

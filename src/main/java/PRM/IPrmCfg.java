/*
 * Remote view of one record, as PrmCfg implements it. A client gets a blank record from the file's
 * newCfg, sets the fields its type uses, and calls add() to link it into the file. Attached
 * records change through the setters followed by mod(), and leave through del(). PrmCfg locks the
 * repository object for calls that read or change other records.
 */
package PRM;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

import RM.LibRmError;

/**
 * One record of a configuration file: 1 group, 2 memory, 3 disk bandwidth, 4 user,
 * 5 application, 6 compartment.
 */
public interface IPrmCfg extends Remote {
    public int getType() throws RemoteException, LibRmError;
    /**
     * In PrmCfg this is the group path for types 1 and 2, the volume group followed directly by
     * the group path for type 3, the name for types 4 and 6, and the path for type 5. Lookups and
     * duplicate checks compare this key.
     */
    public String getKey() throws RemoteException, LibRmError;
    /**
     * Null when the record has no children; otherwise a copy of the child list.
     */
    public Collection getChildren() throws RemoteException, LibRmError;

    public String getGroup() throws RemoteException, LibRmError;
    public void setGroup(String group) throws RemoteException, LibRmError;
    /**
     * Gives a basename set but not yet applied, else the last segment of the group path: "A/B"
     * gives "B".
     */
    public String getGroupBasename() throws RemoteException, LibRmError;
    public void setGroupBasename(String base) throws RemoteException, LibRmError;
    public int getHierType() throws RemoteException, LibRmError;
    public void setHierType(int type) throws RemoteException, LibRmError;
    public float getEntitlement() throws RemoteException, LibRmError;
    public void setEntitlement(float shares) throws RemoteException, LibRmError;
    /**
     * A percentage: two top-level plain groups with 1 and 3 shares get 25 and 75.
     */
    public float getFraction() throws RemoteException, LibRmError;
    /** {count, id...} or {count, -1} */
    public int[] getCPUs() throws RemoteException, LibRmError;
    /**
     * A non-empty id list must hold exactly count ids, so setCPUs(2, {5}) fails. An empty or null
     * list is stored as null.
     */
    public void setCPUs(int count, int[] ids) throws RemoteException, LibRmError;

    /**
     * The getters widen the stored int. -1, the initial value, marks an unset cap, import, export
     * or lockable.
     */
    public float getCap() throws RemoteException, LibRmError;
    public void setCap(int cap) throws RemoteException, LibRmError;
    public float getImport() throws RemoteException, LibRmError;
    public void setImport(int imp) throws RemoteException, LibRmError;
    public float getExport() throws RemoteException, LibRmError;
    public void setExport(int exp) throws RemoteException, LibRmError;
    public float getLockable() throws RemoteException, LibRmError;
    public void setLockable(int lockable) throws RemoteException, LibRmError;
    public int getMB() throws RemoteException, LibRmError;
    public void setMB(int mb) throws RemoteException, LibRmError;
    /**
     * Sums the shared MB of every memory record in the file, not only this one.
     */
    public long computeReservedMem() throws RemoteException, LibRmError;

    public String getPath() throws RemoteException, LibRmError;
    public void setPath(String path) throws RemoteException, LibRmError;
    /**
     * User and compartment share one field, and authorized groups and alternate names share
     * another.
     */
    public String getUser() throws RemoteException, LibRmError;
    public void setUser(String login) throws RemoteException, LibRmError;
    public String getUserAuthGroups() throws RemoteException, LibRmError;
    public void setUserAuthGroups(String groups) throws RemoteException, LibRmError;
    public String getAltAppl() throws RemoteException, LibRmError;
    public void setAltAppl(String names) throws RemoteException, LibRmError;
    public String getSAFERComp() throws RemoteException, LibRmError;
    public void setSAFERComp(String comp) throws RemoteException, LibRmError;

    /** Attaches a new record; true when other records were added along with it. */
    public boolean add() throws RemoteException, LibRmError;
    /**
     * For an attached user, application or compartment record, a failed check restores the fields
     * as last attached or modified before rethrowing.
     */
    public boolean mod() throws RemoteException, LibRmError;
    /** True when other records were removed or moved along with it. */
    public boolean del() throws RemoteException, LibRmError;
    /**
     * Null when no message names this record.
     */
    public Collection validate() throws RemoteException, LibRmError;
}

/*
 * Remote entry point for one system. It lists and looks up configuration files and resource
 * managers, creates new files, and reports which resource types this system supports. It also
 * holds GUI properties and walks the active compartments. Calls that pass an RmCred act for the
 * credential's holder, and releaseAccess ends that access.
 */
package PRM;

import java.rmi.RemoteException;
import java.util.Collection;

import RM.IRmSystem;
import RM.LibRmError;
import RM.RmCred;

/**
 * One system's configuration files, resource managers and settings.
 */
public interface IPrmSystem extends IRmSystem {
    /** {count, id, id...} */
    public int[] getAvailCPUs() throws RemoteException, LibRmError;
    public String getGuiProperty(String key) throws RemoteException, LibRmError;
    public void setGuiProperty(String key, String value) throws RemoteException, LibRmError;
    public void loadGUIOptions() throws RemoteException, LibRmError;
    /** Restarts the walk over the active compartments; null when there is none. */
    public String getSAFERActive() throws RemoteException, LibRmError;
    /**
     * Call getSAFERActive first; each call then gives the next active compartment.
     */
    public String getSAFERActiveNext() throws RemoteException, LibRmError;
    public boolean isConfigured(RmCred cred) throws RemoteException, LibRmError;
    public String getConfigInfo(RmCred cred) throws RemoteException, LibRmError;
    public boolean getPrmSupportDISK() throws RemoteException, LibRmError;
    public boolean getPrmSupportMEM() throws RemoteException, LibRmError;
    public boolean getPrmSupportMRG() throws RemoteException, LibRmError;
    public boolean getPrmSupportPSET() throws RemoteException, LibRmError;
    public void releaseAccess(RmCred cred) throws RemoteException, LibRmError;
    /**
     * The type argument selects which kind of repository objects are listed.
     */
    public Collection getRepObjs(RmCred cred, int type) throws RemoteException, LibRmError;
    public Collection getRsrcObjs(RmCred cred) throws RemoteException, LibRmError;
    /**
     * Finds an existing configuration file by type and name; newRep creates one under a new name.
     */
    public IPrmRepos lookup(RmCred cred, int type, String name) throws RemoteException, LibRmError;
    public IPrmRepos newRep(RmCred cred, int type, String name) throws RemoteException, LibRmError;
}

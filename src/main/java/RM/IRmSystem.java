package RM;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A system served by a resource manager daemon.
 */
public interface IRmSystem extends Remote {
    public String getName() throws RemoteException;

    /**
     * Returns a credential when the login is accepted, null otherwise.
     */
    public RmCred getAccess(String user, String passwd)
	throws RemoteException, LibRmError;
}

package PRM;

import java.rmi.RemoteException;

import RM.LibRmError;

/**
 * The edit session of one configuration file name.
 */
public interface IReposEditSession {
    /** True for the caller that created the session. */
    public boolean isNew() throws RemoteException, LibRmError;
    /** The host of the client that holds the session. */
    public String getHostname() throws RemoteException, LibRmError;
}

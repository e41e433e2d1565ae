package PRM;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A GUI editing a configuration file; told when another GUI overrides its edit session.
 */
public interface EditSessionOwner extends Remote {
    public void shutdownEditSession(String clientHost) throws RemoteException;
}

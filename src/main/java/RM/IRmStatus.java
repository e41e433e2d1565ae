package RM;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * An object shown as one table row: one String per column.
 */
public interface IRmStatus extends Remote {
    public Collection getCompleteStatus() throws RemoteException, LibRmError;
}

/*
 * Remote handle on one configuration file, as PrmRepos implements it. Most record operations open
 * the file first if it is not in memory. Edits stay in memory until save(), and isModified()
 * compares them with the last read or written text. The edit session methods delegate to the
 * system by the file's current name.
 */
package PRM;

import java.rmi.RemoteException;
import java.util.Collection;

import RM.IRmStatus;
import RM.LibRmError;
import RM.RmCred;

/**
 * One configuration file.
 */
public interface IPrmRepos extends IRmStatus {
    public String getName() throws RemoteException, LibRmError;
    public long getHandle() throws RemoteException, LibRmError;
    /**
     * Null when already open or when every line was read; otherwise one message per bad line.
     */
    public Collection open() throws RemoteException, LibRmError;
    public void close() throws RemoteException, LibRmError;
    public boolean isModified() throws RemoteException, LibRmError;
    /**
     * Compares the file's time and size with those recorded at the last read or write.
     */
    public boolean fileChanged() throws RemoteException, LibRmError;
    public void save() throws RemoteException, LibRmError;
    /**
     * Writes the other repository's records to this one's file and replaces this one's records
     * with them.
     */
    public void save(IPrmRepos other) throws RemoteException, LibRmError;
    public Collection validate() throws RemoteException, LibRmError;
    public boolean isValid() throws RemoteException, LibRmError;
    public void load(int flag) throws RemoteException, LibRmError;
    /**
     * This repository takes the name plus "." plus ext, and the returned copy keeps the old name.
     */
    public IPrmRepos dup(String ext) throws RemoteException, LibRmError;
    public void rename(String name) throws RemoteException, LibRmError;
    public void destroy(RmCred cred) throws RemoteException, LibRmError;

    public IReposEditSession getEditSession() throws RemoteException, LibRmError;
    public void destroyEditSession() throws RemoteException, LibRmError;
    public void registerEditSessionOwner(EditSessionOwner owner) throws RemoteException, LibRmError;
    public void overrideEditSession() throws RemoteException, LibRmError;

    public Collection getHierTopCfgObjs(int type) throws RemoteException, LibRmError;
    public Collection getLeafCfgObjs(int type) throws RemoteException, LibRmError;
    public IPrmCfg lookup(int type, String key) throws RemoteException, LibRmError;
    public IPrmCfg newCfg(int type) throws RemoteException, LibRmError;
}

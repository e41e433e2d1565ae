/*
 * Remote control of one resource manager of a system. It reports the manager's type and state,
 * switches it on and off, and reads and sets its logging, capping and interval. It also reports
 * available memory and disk volume groups, and moves a process, a process group or a user's
 * processes to a named group.
 */
package PRM;

import java.rmi.RemoteException;
import java.util.Collection;

import RM.IRmStatus;
import RM.LibRmError;

/**
 * A resource manager: 1 CPU, 2 memory, 3 disk bandwidth.
 */
public interface IPrmRsrc extends IRmStatus {
    public int getType() throws RemoteException, LibRmError;
    /** Below 3 is disabled, 3 enabled. */
    public int getState() throws RemoteException, LibRmError;
    /**
     * After enable, getState is expected to report 3, and below 3 after disable.
     */
    public void enable() throws RemoteException, LibRmError;
    public void disable() throws RemoteException, LibRmError;
    /** 2 enabled, 4 disabled. */
    public int getLogging() throws RemoteException, LibRmError;
    public void setLogging(int mode) throws RemoteException, LibRmError;
    /** 2 enabled, 1 disabled. */
    public int getCapping() throws RemoteException, LibRmError;
    public void setCapping(int mode) throws RemoteException, LibRmError;
    public int getInterval() throws RemoteException, LibRmError;
    /**
     * The interval is given in seconds.
     */
    public void setInterval(int seconds) throws RemoteException, LibRmError;
    public void reset() throws RemoteException, LibRmError;
    public long getAvailMem() throws RemoteException, LibRmError;
    public Collection getDiskVgs() throws RemoteException, LibRmError;
    public void moveProc(int pid, String group, boolean flag) throws RemoteException, LibRmError;
    public void movePgrp(int pgid, String group, boolean flag) throws RemoteException, LibRmError;
    public void moveUser(String login, String group, boolean flag) throws RemoteException, LibRmError;
}

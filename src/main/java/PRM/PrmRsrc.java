/*
 * Exposes one of the host's resource managers as a remote object selected by a type from 1 to 3,
 * and keeps no state of its own beyond that type: every getter and setter reads or writes the
 * static per-type arrays on PrmHost, so all instances and all callers share one state. Type 1 has
 * capping but no logging or interval, while types 2 and 3 have logging and interval but no
 * capping. feature() enforces this split by throwing LibRmError before any array is touched. Moves
 * of processes, process groups and users all pass through move().
 */
package PRM;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.Vector;

import RM.LibRmError;

/**
 * A resource manager of the host: 1 CPU (with capping), 2 memory and 3 disk bandwidth (with
 * message logging and a polling interval). Its state is read from the host each time.
 */
class PrmRsrc extends UnicastRemoteObject implements IPrmRsrc {
    /**
     * Indexed directly by type_, so slot 0 keeps types 1 to 3 lined up with their names.
     */
    private static final String[] NAMES = { "", "CPU", "Memory", "Disk Bandwidth" };
    private final int type_;

    PrmRsrc(int type) throws RemoteException {
	type_ = type;
    }

    public int getType() { return type_; }

    /**
     * Builds one table row of five columns: name, enabled, logging, interval, capping; a column
     * the manager lacks gets an empty string so every row has the same width, e.g. type 1 gives
     * CPU, its state, empty, empty, its capping.
     */
    public Collection getCompleteStatus() {
	Vector v = new Vector();
	v.add(NAMES[type_]);
	v.add(onOff(PrmHost.enabled_[type_]));
	v.add(type_ == 1 ? "" : onOff(PrmHost.logging_[type_]));
	v.add(type_ == 1 ? "" : Integer.toString(PrmHost.interval_[type_]));
	v.add(type_ == 1 ? onOff(PrmHost.capping_[type_]) : "");
	return v;
    }

    private static String onOff(boolean on) {
	return on ? "Enabled" : "Disabled";
    }

    public int getState() { return PrmHost.enabled_[type_] ? 3 : 1; }
    public void enable() { PrmHost.enabled_[type_] = true; }
    public void disable() { PrmHost.enabled_[type_] = false; }

    private void feature(boolean has, String what) throws LibRmError {
	if (!has)
	    throw new LibRmError("The " + NAMES[type_] + " manager has no " + what + ".");
    }

    public int getLogging() throws LibRmError {
	feature(type_ != 1, "message logging");
	return PrmHost.logging_[type_] ? 2 : 4;
    }

    public void setLogging(int mode) throws LibRmError {
	feature(type_ != 1, "message logging");
	// Any mode other than 2 turns logging off, matching getLogging, which reports 2 for on and 4
	// for off.
	PrmHost.logging_[type_] = mode == 2;
    }

    public int getCapping() throws LibRmError {
	feature(type_ == 1, "capping");
	return PrmHost.capping_[type_] ? 2 : 1;
    }

    public void setCapping(int mode) throws LibRmError {
	feature(type_ == 1, "capping");
	PrmHost.capping_[type_] = mode == 2;
    }

    public int getInterval() throws LibRmError {
	feature(type_ != 1, "polling interval");
	return PrmHost.interval_[type_];
    }

    public void setInterval(int seconds) throws LibRmError {
	feature(type_ != 1, "polling interval");
	// Zero and negative values are refused before the shared array changes.
	if (seconds <= 0)
	    throw new LibRmError("Interval must be greater than 0.");
	PrmHost.interval_[type_] = seconds;
    }

    public void reset() { PrmHost.reset(); }

    public long getAvailMem() { return PrmHost.getMemMB(); }

    public Collection getDiskVgs() {
	Vector v = new Vector();
	String[] vgs = PrmHost.getVolumeGroups();
	for (int i = 0; i < vgs.length; i++)
	    v.add(vgs[i] + "\n");
	return v;
    }

    public void moveProc(int pid, String group, boolean flag) throws LibRmError {
	move(0, pid, group);
    }

    public void movePgrp(int pgid, String group, boolean flag) throws LibRmError {
	move(1, pgid, group);
    }

    public void moveUser(String login, String group, boolean flag) throws LibRmError {
	// A negative uid from the host lookup is taken to mean the login is unknown.
	int uid = PrmHost.uidOf(login);
	if (uid < 0)
	    throw new LibRmError("Unknown login " + login + ".");
	move(2, uid, group);
    }

    /**
     * kind tells what id is: 0 a pid, 1 a process group id, 2 a uid; any exception from the host,
     * checked or not, is rethrown as LibRmError carrying its message.
     */
    private void move(int kind, int id, String group) throws LibRmError {
	try {
	    PrmHost.move(kind, id, group);
	} catch (Exception e) {
	    throw new LibRmError(e.getMessage());
	}
    }
}

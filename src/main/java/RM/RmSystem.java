package RM;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The logins of a daemon: the credentials it issued and has not withdrawn.
 */
public abstract class RmSystem implements IRmSystem {
    private final Map issued_ = new HashMap();	// key -> user
    private final SecureRandom random_ = new SecureRandom();

    /** Whether the host accepts this login as one with root privileges. */
    protected abstract boolean acceptLogin(String user, String passwd);

    public String getName() {
	try {
	    return InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    return "localhost";
	}
    }

    public synchronized RmCred getAccess(String user, String passwd) {
	if (!acceptLogin(user, passwd))
	    return null;
	RmCred cred = new RmCred(user, random_.nextLong() | 1, false);
	issued_.put(cred.key_, user);
	return cred;
    }

    public synchronized void releaseAccess(RmCred cred) throws LibRmError {
	checkAccess(cred);
	issued_.remove(cred.key_);
    }

    /** The credential of root on the daemon's own machine. */
    public static RmCred getLocalRootAccess() {
	return new RmCred("root", 0, true);
    }

    /** Refuses a credential this daemon did not issue or has withdrawn. */
    public synchronized void checkAccess(RmCred cred) throws LibRmError {
	if (cred != null && cred.localRoot_ ? isLocalCall()
		: cred != null && cred.user_.equals(issued_.get(cred.key_)))
	    return;
	throw new LibRmError("Access denied, please connect again.");
    }

    private static boolean isLocalCall() {
	try {
	    InetAddress a = InetAddress.getByName(RemoteServer.getClientHost());
	    return a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
	} catch (ServerNotActiveException e) {
	    return true;	// called in-process, not over RMI
	} catch (Exception e) {
	    return false;
	}
    }
}

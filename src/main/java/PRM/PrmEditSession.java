package PRM;

import java.io.Serializable;
import java.util.Vector;

/**
 * The edit session of a configuration file name, as the daemon holds it (with the GUIs that
 * registered as its owners) and as a caller is handed it.
 */
class PrmEditSession implements IReposEditSession, Serializable {
    private final String host_;
    private final boolean new_;
    transient Vector owners_ = new Vector();

    PrmEditSession(String host, boolean isNew) {
	host_ = host;
	new_ = isNew;
    }

    public boolean isNew() {
	return new_;
    }

    public String getHostname() {
	return host_;
    }
}

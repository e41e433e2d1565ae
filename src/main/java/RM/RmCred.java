package RM;

import java.io.Serializable;

/**
 * A login the daemon issued. A local root credential is made by the client itself and is only
 * accepted from a local address.
 */
public class RmCred implements Serializable {
    final String user_;
    final long   key_;
    final boolean localRoot_;

    RmCred(String user, long key, boolean localRoot) {
	user_ = user;
	key_ = key;
	localRoot_ = localRoot;
    }
}

package RM;

/**
 * An error reported by the daemon. rc_ 1 means the file was not found.
 */
public class LibRmError extends Exception {
    public int rc_;

    public LibRmError(String msg) {
	this(msg, 0);
    }

    public LibRmError(String msg, int rc) {
	super(msg);
	rc_ = rc;
    }
}

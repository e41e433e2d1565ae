/*
 * Stand-in for the operating system's process-resource facility, which cannot be had here. The
 * daemon asks it for everything that on the real system is the kernel's: CPU ids and memory size
 * (read from this machine), root logins, volume groups and active compartments (read from the
 * settings file named by the system property prmhost_properties), feature support, the loaded
 * configuration, the resource managers' state and the groups processes are placed in. It keeps
 * that state in memory; processes are this machine's own, read from /proc.
 */
package PRM;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PrmHost {
    private static Properties settings_;

    private static String loaded_;
    private static Collection groups_;
    private static final Map assigned_ = new HashMap();	// pid -> group

    // Manager state by type (1 CPU, 2 memory, 3 disk): enabled, logging on, capping on, interval.
    static final boolean[] enabled_ = new boolean[4];
    static final boolean[] logging_ = new boolean[4];
    static final boolean[] capping_ = new boolean[4];
    static final int[] interval_ = { 0, 0, 10, 10 };

    static synchronized String setting(String key) {
	if (settings_ == null) {
	    settings_ = new Properties();
	    String f = System.getProperty("prmhost_properties");
	    if (f != null) {
		try (FileInputStream in = new FileInputStream(f)) {
		    settings_.load(in);
		} catch (Exception e) {
		    System.out.println("Error loading host settings: " + e.getMessage());
		}
	    }
	}
	return settings_.getProperty(key);
    }

    static String[] list(String key) {
	String v = setting(key);
	return v == null || v.trim().length() == 0 ? new String[0] : v.trim().split("\\s*,\\s*");
    }

    public static boolean checkLogin(String user, String passwd) {
	return passwd != null && passwd.equals(setting("login." + user));
    }

    public static boolean supports(String feature) {
	return !"false".equals(setting("support." + feature));
    }

    public static String[] getVolumeGroups() {
	return list("volume_groups");
    }

    public static String[] getCompartments() {
	return list("compartments");
    }

    /** {count, id, id...} of this machine's CPUs. */
    public static int[] getAvailCPUs() {
	int n = Runtime.getRuntime().availableProcessors();
	int[] ids = new int[n + 1];
	ids[0] = n;
	for (int i = 0; i < n; i++)
	    ids[i + 1] = i;
	return ids;
    }

    /** This machine's memory in MB. */
    public static long getMemMB() {
	try {
	    for (String l : Files.readAllLines(new File("/proc/meminfo").toPath()))
		if (l.startsWith("MemTotal:"))
		    return Long.parseLong(l.replaceAll("[^0-9]", "")) / 1024;
	} catch (Exception e) { }
	return Runtime.getRuntime().maxMemory() / (1024 * 1024);
    }

    /** The uid of a login of this machine, -1 when it has none. */
    public static int uidOf(String login) {
	try {
	    for (String l : Files.readAllLines(new File("/etc/passwd").toPath())) {
		String[] f = l.split(":");
		if (f.length > 2 && f[0].equals(login))
		    return Integer.parseInt(f[2]);
	    }
	} catch (Exception e) { }
	return -1;
    }

    public static synchronized boolean isConfigured() {
	return loaded_ != null;
    }

    public static synchronized String getLoaded() {
	return loaded_;
    }

    /**
     * Makes a configuration the loaded one. With move, every process goes to the group its
     * application (by executable) or else its user record assigns; otherwise processes stay, and
     * those whose group is gone go to OTHERS.
     */
    public static synchronized void load(String name, Collection groups,
					 Map userGroups, Map applGroups, boolean move) {
	loaded_ = name;
	groups_ = new ArrayList(groups);
	for (int pid : pids()) {
	    String g = (String) assigned_.get(pid);
	    if (move) {
		String exe = exe(pid);
		String user = loginOf(stat(pid, "Uid:"));
		if (exe != null && applGroups.containsKey(exe)) g = (String) applGroups.get(exe);
		else if (user != null && userGroups.containsKey(user)) g = (String) userGroups.get(user);
	    }
	    assigned_.put(pid, g != null && groups_.contains(g) ? g : "OTHERS");
	}
	for (int t = 1; t <= 3; t++)
	    enabled_[t] = true;
    }

    public static synchronized void reset() {
	loaded_ = null;
	groups_ = null;
	assigned_.clear();
	Arrays.fill(enabled_, false);
    }

    public static synchronized String groupOf(int pid) {
	return (String) assigned_.get(pid);
    }

    /**
     * Moves the processes that match into a group of the loaded configuration: by process id
     * (kind 0), process group (1) or owner's uid (2). One line a process on standard output.
     */
    public static synchronized int move(int kind, int id, String group) throws Exception {
	if (loaded_ == null)
	    throw new Exception("PRM is not configured.");
	if (group == null || !groups_.contains(group))
	    throw new Exception("Unknown group " + group + ".");
	int moved = 0;
	for (int pid : pids()) {
	    boolean match = kind == 0 ? pid == id
		: kind == 1 ? pgrp(pid) == id
		: Integer.toString(id).equals(stat(pid, "Uid:"));
	    if (match) {
		assigned_.put(pid, group);
		System.out.println("Moved process " + pid + " to group " + group);
		moved++;
	    }
	}
	if (moved == 0)
	    throw new Exception(kind == 0 ? "No such process " + id + "."
		: kind == 1 ? "No such process group " + id + "."
		: "No processes of that login.");
	return moved;
    }

    static List<Integer> pids() {
	List<Integer> l = new ArrayList<Integer>();
	String[] names = new File("/proc").list();
	for (int i = 0; names != null && i < names.length; i++)
	    if (names[i].matches("[0-9]+"))
		l.add(Integer.valueOf(names[i]));
	return l;
    }

    private static String exe(int pid) {
	try {
	    return Files.readSymbolicLink(new File("/proc/" + pid + "/exe").toPath()).toString();
	} catch (Exception e) {
	    return null;
	}
    }

    /** The first number of a /proc/PID/status line, e.g. the real uid for "Uid:". */
    private static String stat(int pid, String key) {
	try {
	    for (String l : Files.readAllLines(new File("/proc/" + pid + "/status").toPath()))
		if (l.startsWith(key))
		    return l.substring(key.length()).trim().split("\\s+")[0];
	} catch (Exception e) { }
	return null;
    }

    private static int pgrp(int pid) {
	try {
	    String s = new String(Files.readAllBytes(new File("/proc/" + pid + "/stat").toPath()));
	    // The fields after the command name: state, ppid, pgrp.
	    return Integer.parseInt(s.substring(s.lastIndexOf(')') + 2).split(" ")[2]);
	} catch (Exception e) {
	    return -1;
	}
    }

    private static String loginOf(String uid) {
	try {
	    for (String l : Files.readAllLines(new File("/etc/passwd").toPath())) {
		String[] f = l.split(":");
		if (f.length > 2 && f[2].equals(uid))
		    return f[0];
	    }
	} catch (Exception e) { }
	return null;
    }
}

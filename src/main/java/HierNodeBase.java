import PRM.IPrmCfg;

import RM.LibRmError;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Abstract tree node that caches display values read from an IPrmCfg configuration object;
 * subclasses supply newNode and getValueAt. A node with no configuration object is a root or a
 * grouping node.
 */
@SuppressWarnings("rawtypes")
public abstract class HierNodeBase implements IHierNode {
	private Vector children_; 			// children of the node
	/**
	 * getMB and setMB only reach the configuration object while this count is 0.
	 */
	private int nChild_;					// number of kids hanging off this share
	private IPrmCfg co_;	      		// configuration object at this node
	private int type_;					// type of configuration object
	private float shares_;				// number of shares of main memory
	private float fraction_;				// what fraction of total memory available
	private int numcpus_;					// number of CPUs in the pset
	private int[] cpus_;					// list of the CPUs
	private int cap_;						// cpu cap for this node
	private float import_;				// import share size
	private float export_;				// export share size
	private float lockable_;				// Mbytes of shared memory lockable
	private int mbs_;						// Real Mbytes of shm
	private IHierNode parent_;			// parent of the node
	protected String name_;        		// name of the configuration object at this node
	private NumberFormat fracFmt_ = new DecimalFormat("###.##");

	/**
	 * co_ is null at this point, so the refreshData call returns at once and the zeroed values
	 * stay as set.
	 */
	private final void init( String name, IHierNode pn, int type ){
		name_ = name;
		shares_ = 0;
		numcpus_ = 0;
		cpus_ = null;
		cap_ = 0;
		import_ = 0;
		export_ = 0;
		lockable_ = 0;
		mbs_ = 0;
		nChild_ = 0;
		co_ = null;
		parent_ = pn;
		type_ = type;
		children_ = new Vector();

		refreshData();
	}

	// Node without a parent.
	public HierNodeBase( String name, int type ) {
		init( name, null, type );
	}

	public HierNodeBase( String name, IHierNode pn ) {
		// The type is taken from the parent, so pn must not be null.
		init( name, pn, pn.getType() );
	}

	// Node without a configuration object, holding a child node for each given configuration.
	public HierNodeBase( String name, Vector cfgs, int type ){
		// Each configuration becomes a child whose parent is this node; with no configuration
		// object of its own, this node has no cached values to refresh.
		name_ = name;
		shares_ = 0;
		numcpus_ = 0;
		cpus_ = null;
		cap_ = 0;
		import_ = 0;
		export_ = 0;
		lockable_ = 0;
		mbs_ = 0;
		nChild_ = 0;
		co_ = null;
		parent_ = null;
		type_ = type;
		children_ = new Vector(cfgs.size());

		for(Object obj: cfgs){
			IPrmCfg cfg = (IPrmCfg)obj;
			IHierNode node = newNode(cfg, this);
			children_.addElement(node);
		}
	}

	// Node backed by a configuration object; builds child nodes from its children.
	public HierNodeBase( IPrmCfg cfg, IHierNode pn ) {
		// Builds the whole subtree eagerly, since each newNode call builds its own children. A
		// null child collection marks a configuration leaf. If anything throws, the exception is
		// handled and the node is left partly filled.
		co_ = cfg;
		nChild_ = 0;
		parent_ = pn;
		IHierNode node; // child node

		try {
			type_ = cfg.getType();
			Collection children = cfg.getChildren();
			if (children != null) {
				children_ = new Vector(children.size());
				// add the children
				for(Object obj: children){
					IPrmCfg childCfg = (IPrmCfg)obj;
					node = newNode(childCfg, this);
					children_.addElement(node);
				}
			} else {
				// we're a leaf
				children_ = null;
			}
			refreshData();
		} catch (Exception e) {
	 		jprm.HandleException(e);
		}
	}



	final IPrmCfg getIPrmCfg(){ 
		return co_; 
	}

	/**
	 * When no children are held, nodes are built for the configuration object's children on
	 * demand. An index past the end returns null; a negative index makes elementAt throw.
	 */
	public IHierNode getChild( int ind ){
		try {
			if (children_ == null) {
				Collection children = getIPrmCfg().getChildren();
				if (children != null) {
					children_ = new Vector(children.size());
					for (Object obj: children)
						children_.addElement(newNode((IPrmCfg)obj, this));
				}
			}
		} catch (Exception e) {
	 		jprm.HandleException(e);
		}
		if (children_ == null || ind >= children_.size()) { 
			return null;
		} else {
			return (IHierNode)children_.elementAt( ind );
		}

	}

	public int getChildCount(){
		return (children_ == null ? 0 : children_.size());
	}

	public IHierNode getParent(){ 
		return parent_;
	}

	/**
	 * The refresh starts at this node's parent, or at this node when it is the root, so siblings'
	 * shares and fractions are reread too.
	 */
	public void addChild( IHierNode newChild ) {
		if (children_ == null) {
			children_ = new Vector();
		}
		children_.addElement( newChild );
		refreshData(parent_);
	}

	public void removeChild( IHierNode rmChild ) {
		if (children_ == null) {
			// nothing to remove
			return;
		}

		// The refresh runs before the hierarchy type is cleared below, so it sees the old type.
		children_.removeElement( rmChild );
		refreshData(parent_);

		// Clear the HierType on the leaf HS (if this was the last child of the HS)
		try {
			// Removing the last child clears the hierarchy type on this node's configuration and
			// saves it through mod.
			if ((children_.size() == 0) && (getIPrmCfg() != null)) { 	
				getIPrmCfg().setHierType(0);
				getIPrmCfg().mod();
			}
		} catch (Exception e) {
	 		jprm.HandleException(e);
		}
	}



	public int getType() { 
		return type_;
	}

	/**
	 * The root is never a leaf, even with no children. getChild may load children from the
	 * configuration.
	 */
	public boolean isLeaf(){  
		return (parent_ != null) && (getChild(0) == null);

	}

	public boolean isRoot(){ 
		return (parent_ == null);
	}

	/**
	 * A non-root node with no configuration object.
	 */
	public boolean isVg(){
		return (parent_ != null) && (co_ == null);
	}

	float getShares(){
		return shares_;
	}

        // Retrieves the specific color that has been assigned to a HS and
        // can be used in the displays
        public Color getColor(){
                int red, green, blue;
                red = 0; green = 0; blue = 100; // default settings for blue color
                String r_name;
                // the color value is taken from the first "_"-separated part of the name,
                // skipping its first 4 characters
                StringTokenizer st = new StringTokenizer(name_, "_");
                // The first "_"-separated token, less its first four characters, is parsed as a
                // decimal RGB value. For example, "abcd255_x" gives 255, which is pure blue. A
                // token shorter than four characters or holding non-digits, or a name with no
                // token, gives the default.
                try {
                        r_name = st.nextToken().substring(4);
                        Integer.parseInt(r_name);
                } catch (RuntimeException e) {
                        r_name = null;
                }
                if(r_name != null){
                        return new Color(Integer.valueOf(r_name).intValue());
                } else {
                        return new Color(red, green, blue);
                }

        }

	public int getNumcpus() {
		return numcpus_;
	}

	public String getNumcpusString() {
		return Integer.toString(getNumcpus());
	}

	public int[] getCpus() {
		return cpus_;
	}

	/**
	 * For example, {0, 2, 5} gives "0,2,5".
	 */
	public String getCpusString(){
		if (cpus_ == null) {
			return "";  // blank string
		}

		String s = "";
		for (int i = 0; i < cpus_.length; i++) {
			if (i == 0) { 
				s = "" + s + cpus_[i]; 
			} else {
				s = "" + s + "," + cpus_[i];
			}
		}
		return s;
	}

	/**
	 * Refreshes newParent, or this node when it is null, and then its whole subtree depth-first.
	 * Every node reached must be a HierNodeBase.
	 */
	void refreshData(IHierNode newParent){
		if (newParent == null) { 
			newParent = this; 
		}

		HierNodeBase newP = (HierNodeBase)newParent;
		newP.refreshData();

		int nChild = newP.getChildCount();
		HierNodeBase child;
		for(int i = 0; i < nChild; i++){
			child = (HierNodeBase)newP.getChild(i);
			if(child != null){
				refreshData(child);
			}
		}
	}  // end refreshData()
	
	/**
	 * Rereads cached values from the configuration object; does nothing without one. If a call
	 * throws, the exception is handled and fields not yet reached keep their old values.
	 */
	void refreshData() {
		int[] cpuInfo;

		IPrmCfg cfg = getIPrmCfg();
		if ( cfg == null ) {
			return;  // nothing to do!
		}

		try { 
			// Update our name by querying the config object
			name_ = cfg.getGroup();
			shares_ = cfg.getEntitlement(); 
			fraction_ = cfg.getFraction(); 
			if ((type_ == 1) && (cfg.getHierType() == 4)) {
				cpuInfo = cfg.getCPUs();

				// first entry is the number of CPUs in the PSET
				// from the 2nd through last is the list of CPUs
				int nToParse = cpuInfo.length;
 				// For example, {2, 3, 7} gives numcpus_ 2 and cpus_ {3, 7}. The array must hold
 				// numcpus_ + 1 entries.
 				numcpus_ = cpuInfo[0];

				// check for an empty pset 
				if ((nToParse > 1) && (cpuInfo[1] != -1)) {
					cpus_ = new int[numcpus_];
					for (int i = 0; i < numcpus_; i++) {
						cpus_[i] = cpuInfo[i+1];
					}
				} else {
					cpus_ = null;
				}
			}

			if (type_ == 2 ) {
				cap_ = (int)cfg.getCap();
				import_ = cfg.getImport();
				export_ = cfg.getExport();
				lockable_ = 0;
				mbs_ = getMB(); 
			}
			
		} catch (Exception e) {
	 		jprm.HandleException(e);
		}
		
	}

	/**
	 * The cache is updated only after the configuration call returns without throwing.
	 */
	void setShares(int sh) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setEntitlement(sh);
		shares_ = sh;
	}

	void setCPUs(int numcpus, int[] cpus) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setCPUs(numcpus, cpus);
		numcpus_ = numcpus;
		// Keeps a reference to the caller's array.
		cpus_ = cpus;
	}  // end setCPUs()

	public String getSharesString(){
		return Integer.toString((int)getShares());
	}

	public String getSharedMBString() throws java.rmi.RemoteException, LibRmError {
		return Integer.toString(getMB());
	}

	public int getMB() throws java.rmi.RemoteException, LibRmError {
		if (nChild_ > 0) { 
			return 0;
		}
		return getIPrmCfg().getMB();
	}

	public long computeReservedMem() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().computeReservedMem();
	}

	public void setMB(int mb) throws java.rmi.RemoteException, LibRmError {
		if (nChild_ == 0) {
			getIPrmCfg().setMB(mb);
		}
	}

	public String getFractionString() throws java.rmi.RemoteException, LibRmError {
		return fracFmt_.format(fraction_);
	}

	public float getFraction() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getFraction();
	}

	public String getGroup() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getGroup();
	}

	public String getPath() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getPath();
	}

	public void setGroup(String s) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setGroup(s);
	}

	public String getBase() {
		String str = "";
		try {
			str = getIPrmCfg().getGroupBasename();
		} catch (Exception e) {
	 		jprm.HandleException(e);
		}

  		return str;
	}

	public void setBase(String s) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setGroupBasename(s);
	}

	public int getHierType() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getHierType();
	}

	public void setHierType(int type) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setHierType(type);
	}

	public float getCap() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getCap();
	}

	public String getCapString() throws java.rmi.RemoteException, LibRmError {
		// These string getters use the values cached at the last refresh, not the configuration
		// object, and show a single space when the value is not positive.
		return cap_ > 0 ? Integer.toString(cap_) : " ";
	}

	public void setCap(int newCap) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setCap(newCap);
	}

	public float getImport() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getImport();
	}

	public String getImportString() throws java.rmi.RemoteException, LibRmError {
		return import_ > 0 ? Integer.toString((int)import_) : " ";
	}

	public void setImport(int newImport) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setImport(newImport);
	}

	public float getExport() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getExport();
	}

	public String getExportString() throws java.rmi.RemoteException, LibRmError {
		return export_ > 0 ? Integer.toString((int)export_) : " ";
	}

	public void setExport(int newExport) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setExport(newExport);
	}

	public float getLockable() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().getLockable();
	}

	public String getLockableString() throws java.rmi.RemoteException, LibRmError {
		return lockable_ > 0 ? Integer.toString((int)lockable_) : " ";
	}

	public void setLockable(int lockable) throws java.rmi.RemoteException, LibRmError {
		getIPrmCfg().setLockable(lockable);
	}


	/**
	 * Saves the configuration, then refreshes from the parent so siblings see the change.
	 */
	public boolean mod() throws java.rmi.RemoteException, LibRmError {
		IPrmCfg cfg = getIPrmCfg();
		if(cfg == null){
			return false;
		}

		boolean rv = cfg.mod();
		refreshData(parent_);
		return rv;
	}

	/**
	 * Deletes only the configuration; the tree and the cached values are not touched.
	 */
	public boolean del() throws java.rmi.RemoteException, LibRmError {
		IPrmCfg cfg = getIPrmCfg();
		if(cfg == null){
			return false;
		}
		return cfg.del();
	}

	public Collection validate() throws java.rmi.RemoteException, LibRmError {
		return getIPrmCfg().validate();
	}



	public final String getName() throws java.rmi.RemoteException, LibRmError {
		return name_;
	}

	public final String toString() { 
		String s = null;
		try {
			// Nodes with a configuration object show its base name. The result is null if that
			// lookup throws.
			s = (co_ == null ? name_ : getBase());
		} catch (Exception e) {
	 		jprm.HandleException(e);
		}
  		return s;
	}


	/**
	 * The recursion counts depth on the way up, allocates the array once past the root, and fills
	 * it root-first while unwinding. For root R, then A, then this node: depth 3, giving [R, A,
	 * this]. The array is a HierNodeBase[], so every node on the path must be one.
	 */
	IHierNode[] getPathToRoot( IHierNode n, int depth ){ 
		IHierNode[] ret;
		if(n == null){
			if (depth == 0) { 
				return null;
			} else { 
				ret = new HierNodeBase[depth];
			}
		} else {
			depth++;
			ret = getPathToRoot(n.getParent(), depth);
			ret[ret.length - depth] = n;
		}
		return ret;
	}

	public IHierNode[] getPathTo(){
		return getPathToRoot( this, 0 );
	}

	final String tabs(int n) { 
		// One leading space, then n tabs.
		String res = " ";
		int i;
		for (i = 0; i < n; i++) {
			res += "\t";
		}
		return res;
	}

	/**
	* Prints the given node and its subtree to standard output
	*/
	public final void printChildren( HierNodeBase node, int level ) {
		try {
			String tabs_ = tabs(level);
			// Processor-set nodes print their CPU count and list; other nodes, and nodes without a
			// configuration object, print shares and fraction.
			if(node.getIPrmCfg() != null && node.getHierType() == 4) {
				System.out.println(tabs_ + node + " "  + node.getNumcpus() + " " 
										 + node.getCpusString());
			} else {
 				System.out.println(tabs_ + node + " " + node.getSharesString() 
									+ " " + node.getFractionString());
			}

			level++;
			int count = node.getChildCount();
			for(int i = 0; i < count; i++ ){
				printChildren((HierNodeBase)node.getChild(i), level);
			}
		} catch (Exception e) {
	 		jprm.HandleException(e);
		}
	}    // end printChildren()

	public final void print(){
		printChildren(this, 0);
	}


}

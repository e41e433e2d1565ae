/*
 * Adapts a tree of IHierNode nodes to a tree-table model whose column labels and types come from
 * the constructor arrays, with cell values and children delegated to the nodes. insertNode,
 * removeNode and modifyNode change or mark one node, then fire the matching tree-model event
 * carrying the parent's path from the root, the child's index and the child. lookupNode searches
 * depth-first by configuration key, and refreshFromRoot reloads cached data for the whole tree.
 */
import PRM.IPrmCfg;

import RM.LibRmError;

public class HierTableModel extends AbstractTreeTableModel {

    private String[] colNames_;    // table column labels
    protected Class[] cTypes_; // types of these columns
 
    public HierTableModel(){
        super( null );
    }

    /**
     * The given node becomes the tree root; only this constructor sets the column arrays that
     * getColumnClass, getColumnCount and getColumnName index into.
     */
    public HierTableModel( HierNodeBase title, String names[], Class[] c ){
      super( null );
      root = title;
      colNames_ = names;
      cTypes_ = c;
    }

    public Class getColumnClass(int column) {return cTypes_[column];}
    
    // No cells should be editable
    public boolean isCellEditable(int nRow, int nCol) { return false; }
    
    // returns the number of columns in the table
    public int getColumnCount() { return colNames_.length; }
    
    public String getColumnName(int column) { return colNames_[column]; }
    
    public Object getValueAt(Object n, int column) { 
      IHierNode hn = (IHierNode)n;
      return hn.getValueAt(column);
    }
    
    public Object getChild(Object n, int i ){
      IHierNode hn = (IHierNode)n;
      return hn.getChild(i);
    }

    public int getChildCount(Object n) { 
    	if(n == null){ return 0; }
    	IHierNode hn = (IHierNode)n;
    	return hn.getChildCount();
    }

    
    public IHierNode insertNode( IPrmCfg cfg, IHierNode toInsert ){
    	int[] childInds = new int[1];
    	Object[] childObjs = new Object[1];
    
    	// The target node builds the child for cfg and appends it, so the child's index is looked
    	// up only after the append.
    	IHierNode newNode = toInsert.newNode( cfg, toInsert );
    	toInsert.addChild( newNode );
    
    	int childIndex = getIndexOfChild(toInsert, newNode);
    
    	childInds[0] = childIndex;
    	childObjs[0] = newNode;
    	Object[] objArray = toInsert.getPathTo();
    
    	fireTreeNodesInserted(this, objArray, childInds, childObjs);
    
    	return newNode;
    }
    
    /**
     * Delete the given node from the tree and fire the corresponding event.
     */
    public void removeNode(IHierNode toRemove) {
    	// get info
    	int[] childInds = new int[1];
    	Object[] childObjs = new Object[1];
    
    	// toRemove needs a parent, since the parent's path and its removeChild are used; the index
    	// and path are taken while the node is still present.
    	IHierNode parent = toRemove.getParent();
    	int childIndex = getIndexOfChild(parent, toRemove);
    
    	childInds[0] = childIndex;
    	
    	childObjs[0] = toRemove;
    
    	Object[] objArray = parent.getPathTo();
    
    	// The index is read before removal; the event follows it, so listeners see the model
    	// without the node.
    	parent.removeChild( toRemove );
    
    	fireTreeNodesRemoved(this, objArray, childInds, childObjs);
    
    }    // end removeNode()
    
    public void modifyNode( IHierNode mod ){
    	int[] childInds = new int[1];
    	Object[] childObjs = new Object[1];
    
    	// Nothing is refreshed here; the event only tells listeners that the node at its current
    	// index under its parent changed.
    	IHierNode parent = mod.getParent();
    	int childIndex = getIndexOfChild(parent, mod);
    
    	childInds[0] = childIndex;
    	childObjs[0] = mod;
    	Object[] objArray = parent.getPathTo();
    
    	fireTreeNodesChanged(this, objArray, childInds, childObjs);
    }

    public IHierNode lookupNode( IPrmCfg cfg, IHierNode start ) 
    throws java.rmi.RemoteException, LibRmError {
    	IHierNode found = null;
    	// The cast requires start to be a HierNodeBase; a null start returns null.
    	HierNodeBase startNode = (HierNodeBase)start;
    	if(startNode == null){
    		return found;
      }
      found = lookupNode(startNode, cfg);
      return found;
    }

    public IHierNode lookupNode( HierNodeBase startNode, IPrmCfg cfg ) 
    throws java.rmi.RemoteException, LibRmError {
		
		IHierNode found = null;
		if(startNode == null){
			return null;
		}
		
		// The root and nodes without a configuration object have no key to compare, so they are
		// skipped but their children are still searched; keys match when compareTo returns 0, and
		// the first match in child order wins.
		if((startNode != root) && (startNode.isVg() == false)){ 
			IPrmCfg startCfg = startNode.getIPrmCfg();
			String startKey = startCfg.getKey();
			String toFind = cfg.getKey();
			int res = startKey.compareTo(toFind);
			if(res == 0){
				return startNode;
			}
		}    // end if 
		
		int nChild = startNode.getChildCount();
		HierNodeBase child;
		IHierNode tmp;
		for(int i = 0; i < nChild; i++){
			child = (HierNodeBase)startNode.getChild(i);
			tmp = lookupNode(child, cfg);
			if(tmp != null){
				return tmp;
			}    // end if
		}    //end for
		
		return found;
    }  // end lookupNode()
    
    
    /**
     * refreshData(null) starts at the root itself, reloading each node's cached values and then
     * its children's in turn, with getChild building child nodes on demand where none are held.
     */
    public void refreshFromRoot(){
    	((HierNodeBase)root).refreshData(null);
    }

}

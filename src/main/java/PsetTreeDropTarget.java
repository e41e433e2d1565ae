/*
 * Accepts CPU drops onto group nodes of a PsetTree and carries out the move. While a drag is over
 * the tree, the existing selection is saved and replaced by a highlight of the group row under the
 * pointer; it is restored on exit and after a drop. A drop parses the dragged CPU list, moves each
 * CPU from the group that holds it to the target group, updates the matching CpuLabel in the CPU
 * map and adds the leaf to the target; the source leaf is removed afterwards by the drag source.
 */
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class PsetTreeDropTarget implements DropTargetListener {
  


    protected Vector				Psets;
    protected PsetTree			tree = null;
    /**
     * CPU numbers in the same order as cpuMap, so a CPU's position here is its label's position
     * there.
     */
    protected int[]  cpuIDs_;
    protected CpuLabel[]    cpuMap;
    protected JPanel cpuMapPanel;

    protected DropTarget		        dropTarget = null;

    /**
     * Set on dragEnter by checkTransferType and read by acceptOrRejectDrag for the rest of the
     * drag.
     */
    protected boolean				acceptableType = false;
    TreePath[]				selections = null;
    TreePath					leadSelection = null;

    public PsetTreeDropTarget(Vector psets, PsetTree tree, int[] cpuIDs, CpuLabel[] cpuMap, JPanel cpuMapPanel){
	
	this.Psets    = psets;
	this.tree     = tree;
	this.cpuIDs_  = cpuIDs;
	this.cpuMap   = cpuMap;
	this.cpuMapPanel = cpuMapPanel;

	// Makes this listener active on the tree for move drops.
	dropTarget = new DropTarget(tree, DnDConstants.ACTION_MOVE, this, true, null);
    }

    /**
     * The selection must be saved before the feedback step, which replaces it with the highlight
     * row.
     */
    public void dragEnter(DropTargetDragEvent dtde){
	
	saveTreeSelection();
	checkTransferType(dtde);
	dragUnderFeedback(dtde, acceptOrRejectDrag(dtde));
    }

    public void dragExit(DropTargetEvent dte) {
	dragUnderFeedback(null, false);
	restoreTreeSelection();
    }

    public void dragOver(DropTargetDragEvent dtde) {
	dragUnderFeedback(dtde, acceptOrRejectDrag(dtde));
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
	dragUnderFeedback(dtde, acceptOrRejectDrag(dtde));

    }

    /**
     * The drop is accepted before the data is read, as DnD requires; any other action is refused
     * at once.
     */
    public void drop(DropTargetDropEvent dtde) {
	if ((dtde.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
	    dtde.acceptDrop(dtde.getDropAction());
	    
	    Transferable t = dtde.getTransferable();
	    boolean dropSucessful = false;
	    
  	    try {
		tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	   
		saveTreeSelection();
		dropSucessful = dropPsetCpus(dtde.getDropAction(), t, dtde.getLocation());
              		
	    }
	    catch (Exception e) { 
		// The finally block still runs after this return, so the cursor and selection are restored
		// and dropComplete reports false.
		return; 
	    }

	    finally {	
		tree.setCursor(Cursor.getDefaultCursor());
		restoreTreeSelection();
		dtde.dropComplete(dropSucessful);		
	    }
	}
	else {
	    dtde.dropComplete(false);
	}
    
    }

    /**
     * Accepts only string data, a source that allows moving, and a pointer over a group node; a
     * CPU leaf or empty space is rejected.
     */
    protected boolean acceptOrRejectDrag(DropTargetDragEvent dtde) {
	int dropAction   = dtde.getDropAction();
	int sourceActions = dtde.getSourceActions();
	boolean acceptedDrag = false;
	
	boolean isAcceptableDropLocation = isAcceptableDropLocation(dtde.getLocation());
	
	if (! acceptableType || (sourceActions & DnDConstants.ACTION_MOVE) == 0) 
	    dtde.rejectDrag();
	else if (! isAcceptableDropLocation) 
	    dtde.rejectDrag();
	else {
	    dtde.acceptDrag(dropAction);
	    acceptedDrag = true;
	}
	return acceptedDrag;
    }

    /**
     * Highlights only the group row under the pointer and clears the selection everywhere else,
     * including on exit where dtde is null.
     */
    protected void dragUnderFeedback(DropTargetDragEvent dtde, boolean acceptedDrag) {

	if (dtde != null && acceptedDrag) {
	    	
	    Point location = dtde.getLocation();
	    
	    if (isAcceptableDropLocation(location)) {
	    	tree.setSelectionRow(tree.getRowForLocation(location.x, location.y)); 
	    }
	    else{
		tree.clearSelection();
	    }

	}
	else{
	    tree.clearSelection();
	}
    }

    protected void checkTransferType(DropTargetDragEvent dtde) {

	acceptableType = false;
	
	if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
	    acceptableType = true;
	} 	
    }

    
    /**
     * Returns false when the pointer is not on a group node; CPUs already in the target are
     * skipped, and the rest are moved one by one, each updating the group data, its label and the
     * tree.
     */
    protected boolean dropPsetCpus(int dropAction, Transferable t,	Point location) throws IOException, UnsupportedFlavorException {
    		
	if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
	    
	    String cpuIDs = (String) t.getTransferData(DataFlavor.stringFlavor);  
	    
	    TreePath targetPath = tree.getPathForLocation(location.x, location.y);
	    PsetPrmGroup targetPset = findTargetPset(location);
	    
	    // findTargetPset repeats the path lookup and returns null for leaves, so both checks must
	    // pass for the target to be a group node.
	    if(targetPath == null || targetPset == null )
		return false;
	    
	    PsetTree.PsetTreeNode  target= (PsetTree.PsetTreeNode) targetPath.getLastPathComponent();
	    tree.setSelectionPath(targetPath);
	    	    
	    int[] cpus = getCpus(cpuIDs);
  
	    for(int i=0; i<cpus.length; i++){
		
		int cpu = cpus[i];
		
		//if its alreay added
		if(targetPset.contains(cpu))
		    continue;
		
		PsetPrmGroup source = getSourcePset(cpu);

		//update real PSets info
		targetPset.addCpu(cpu);
		source.removeCpu(cpu);
		//update CPU assigment map

		int index;
		// Linear search for the CPU's position in cpuIDs_, used to pick its label in cpuMap.
		for(index = 0; index< cpuIDs_.length; index++){
		    if(cpuIDs_[index] ==cpu )
			break;
		}
		cpuMap[index].setPset(targetPset);
		cpuMap[index].setToolTipText("Read only map. Cpu " + 
					      cpu + " is assigned to PRM group " + 
					      targetPset.getPsetName()+ ".");	    
		
		//update GUI
		tree.addCpuNode(cpu, targetPset);
		tree.repaint();
		cpuMapPanel.repaint();   	    
	    }
	}
	
	return true;
    }


    /**
     * Splits on commas, which skips the trailing empty piece: "2,5," gives two tokens and the
     * array {2, 5}.
     */
    protected int[] getCpus(String cpuStr){
	StringTokenizer st = new StringTokenizer(cpuStr, ",");
	
	int[] cpus = new int[st.countTokens()];
	
	for(int i=0; i<cpus.length; i++){
	    cpus[i] = new Integer(st.nextToken(","));
	}
	
	return cpus;
    }

    
    /**
     * Returns the first group in Vector order that contains cpu, or null when none does.
     */
    protected  PsetPrmGroup getSourcePset(int cpu){

	for(int i=0; i<Psets.size(); i++){
	    PsetPrmGroup pset = (PsetPrmGroup)Psets.elementAt(i);
	    if(pset.contains(cpu) )
		return pset;
	}
	return null;
    }

    /**
     * Maps a point to the group of the node under it, only for non-leaf nodes; the root gives its
     * own pset, which is null.
     */
    protected PsetPrmGroup findTargetPset(Point location) {

	TreePath dropLocTreeP = tree.getPathForLocation(location.x, location.y);
	
	if(dropLocTreeP != null) {	    
	    
	    PsetTree.PsetTreeNode  targetN= (PsetTree.PsetTreeNode) dropLocTreeP.getLastPathComponent();
	    if(! targetN.isLeaf())
		    	return targetN.getPset();
	}

	return null;
       
    }


    protected boolean isAcceptableDropLocation(Point location) {
	return findTargetPset(location) != null;
    }

    /**
     * Clears the selection after saving it so the drag highlight starts from an empty tree.
     */
    protected void saveTreeSelection() {
	selections = tree.getSelectionPaths();
	leadSelection = tree.getLeadSelectionPath();
	tree.clearSelection();
    }

    /**
     * The lead path is removed and added again so that it ends up as the lead selection once more.
     */
    protected void restoreTreeSelection() {
	tree.setSelectionPaths(selections);
	if (leadSelection != null) {
	    tree.removeSelectionPath(leadSelection);
	    tree.addSelectionPath(leadSelection);
	}
    }

}

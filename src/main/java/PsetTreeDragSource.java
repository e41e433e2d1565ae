/*
 * Turns a drag of selected CPU rows in a PsetTree into a move whose data is a comma-separated list
 * of CPU numbers. When the drop ends as a move, it removes each dragged leaf whose group no longer
 * reports containing its CPU, so the leaf disappears only after the drop target has moved the CPU.
 * The selected paths and CPU numbers are stored on the gesture and read back at drop end.
 */
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PsetTreeDragSource implements DragGestureListener,
                                           DragSourceListener {    	
    protected PsetTree    tree	= null;
    /**
     * Same length and order as paths; entries for skipped paths stay 0.
     */
    protected int[]  	 dragCpus;
    protected TreePath[]  paths;
    protected Cursor 	dragCursor = null;
    protected ImageIcon cpuIcon;

    public PsetTreeDragSource(PsetTree tree, ImageIcon icon) {	
	this.tree = tree;	

	cpuIcon = icon;
	DragSource dragSource = DragSource.getDefaultDragSource();
	// Registers this object as the gesture listener on the tree, allowing only move drags.
	dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE, this);
	
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	dragCursor = toolkit.createCustomCursor(icon.getImage(), new Point(0,0), "PsetCpuCursor");
    }

    public void dragGestureRecognized(DragGestureEvent dge) {		
	Point pickPoint = dge.getDragOrigin();
	TreePath clickPath= tree.getPathForLocation(pickPoint.x, pickPoint.y);
	
	// A drag starts only from a row that is already selected, so pressing an unselected row and
	// dragging does not start a transfer.
	if(clickPath == null || (! tree.isPathSelected(clickPath)))
	    return;
		
	String cpuList = "";
	paths = tree.getSelectionPaths();

	if(paths == null || paths.length <=0)
	    return;
		
	dragCpus = new int[paths.length];
	  
	// Group and root paths give -1 and are left out, as is CPU 0; selecting CPUs 2 and 5 yields
	// the text "2,5,".
	for(int i=0; i< paths.length; i++){
	    int cpu = tree.getCpu(paths[i]);
	    if(cpu != 0 && cpu != -1) {
		cpuList += cpu + ",";
		dragCpus[i] = cpu;
	    }
	    
	}
 	// Plain text lets the drop target read the list through the string flavor.
 	StringSelection selection = new StringSelection(cpuList);
	
	dge.startDrag(null, cpuIcon.getImage(), new Point(0,0), selection, this );
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    
    }

    public void dragExit(DragSourceEvent dse) { 

    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
       
    }

    /**
     * Walks every stored path, since dragCpus has paths.length entries; non-leaf paths are
     * skipped.
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {     


	if(dsde.getDropAction() == DnDConstants.ACTION_MOVE){
	    
	    for(int i=0; i<dragCpus.length; i++){
	    
	    	PsetTree.PsetTreeNode  source = (PsetTree.PsetTreeNode) paths[i].getLastPathComponent();
	    
	    	if(source.isLeaf() ){
		    	//dropped sucessfully, remove it from orignial tree
		    	if(!source.getPset().contains(source.getCpu()) )
			    	((DefaultTreeModel)tree.getModel()).removeNodeFromParent(source);
		    	//refresh the tree
		    	tree.repaint();
	    	}
	    }
	}   
    }

}

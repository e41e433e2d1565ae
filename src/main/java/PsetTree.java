/*
 * Shows processor-set groups as a Swing tree: one group node per element of the supplied Vector
 * under a fixed root, each with one leaf per CPU it holds. The tree builds its model once, then
 * changes it in place through addCpuNode and removeCpuNode so that it stays in step with the
 * groups as CPUs move between them. A nested renderer labels each group with its name, CPU count
 * and a swatch of its color. The Autoscroll methods scroll the enclosing scroll pane while a drag
 * pointer sits near the visible edges.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PsetTree extends JTree  implements Autoscroll {

    /**
     * Node with three roles chosen by constructor: a plain labelled node such as the root, a group
     * node holding its PsetPrmGroup, or a CPU leaf holding the group and the CPU number.
     */
    public static class PsetTreeNode extends DefaultMutableTreeNode {  
    	
	    String    name_;
	    /**
	     * Kept separately from child count so that a group with no CPUs still reports itself as a
	     * branch, not a leaf.
	     */
	    boolean   isLeaf;
	    PsetPrmGroup pset_;
	    int cpu_;

	    public PsetTreeNode(String name) {
		super(name);
		isLeaf = false;
		pset_ = null;
		name_ = name;

	    } 

	    public PsetTreeNode(PsetPrmGroup pset) {
		super(pset);
		isLeaf = false;
		pset_ = pset;
		name_ = pset.getPsetName();
	    } 

	    public PsetTreeNode(PsetPrmGroup pset, int cpu) {
		// The leaf's user object is the CPU number, while name_ supplies the displayed text "CPU
		// n".
		super(new Integer(cpu));
		isLeaf = true;
		pset_ = pset;
		cpu_ = cpu;
		name_ = "CPU " + cpu;
	    } 


	    /**
	     * Overrides the child-count test in DefaultMutableTreeNode, so leafness depends only on
	     * which constructor built the node.
	     */
	    public boolean isLeaf() {
		return isLeaf;
	    }

	    public  PsetPrmGroup getPset(){
		return pset_;
	    }

	    public int getCpu(){
		return cpu_;
	    }
	    public String toString() {
		return name_;
	    }

    } // end of class PsetTreeNode
 
   

    /**
     * Returns the CPU of a leaf path and -1 for the root, group nodes or any other node type,
     * which callers use to tell CPU rows from the rest.
     */
    public int getCpu(TreePath path) {
	Object treeObj =  path.getLastPathComponent();
	
	if ((treeObj instanceof PsetTreeNode) && ((PsetTreeNode)treeObj).isLeaf() ){
	    PsetTreeNode treeNode = (PsetTreeNode)treeObj;
	    return treeNode.getCpu();
	}
	else
	    return -1;
    }
	
    private PsetTreeNode root_;
    private DefaultTreeModel treeModel_;
  
    private Vector psets_;


    /**
     * Picks a multi-drag tree UI to match the current look and feel, fills the model from Psets
     * and installs it; cpuIcon becomes the icon of every CPU leaf.
     */
    public PsetTree(Vector Psets, ImageIcon cpuIcon){

	if(Utils.getWinLookAndFeel())
	    setUI(new MultiDragWindowsTreeUI());
	else 
	    setUI(new MultiDragMetalTreeUI());

	psets_ = Psets;

	root_ = new PsetTreeNode("PRM Pset Groups");
	treeModel_ = new DefaultTreeModel(root_);
	// Discontiguous selection lets several CPUs, even from different groups, be selected and
	// dragged together.
	getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

	setShowsRootHandles(true);

	myTreeCellRenderer treeCellRenderer = new myTreeCellRenderer(this);
	treeCellRenderer.setLeafIcon(cpuIcon);
	setCellRenderer(treeCellRenderer);


	for (int i=0; i<psets_.size(); i++) {
	    
	    PsetPrmGroup pset = (PsetPrmGroup) psets_.elementAt(i);
		    
	    PsetTreeNode node = new PsetTreeNode(pset);
	    // Group i goes to root index i, so group order follows the Vector order.
	    treeModel_.insertNodeInto(node, root_, i);

	    for(int j=0; j<pset.getCPUs().length; j++){
		PsetTreeNode cpuNode = new PsetTreeNode(pset, pset.getCPU(j));
		// CPU leaves may never take children, which keeps every CPU row a leaf in the model.
		cpuNode.setAllowsChildren(false);
		treeModel_.insertNodeInto(cpuNode, node, j);
	    }

		      
	}

	// The model is installed only after it is fully populated.
	setModel(treeModel_);	

    }

    
    /**
     * Draws leaves as plain "CPU n" text with the leaf icon, group nodes with a count and a color
     * square, and the root by its name alone.
     */
    static class   myTreeCellRenderer extends DefaultTreeCellRenderer {
	
	     private final PsetTree tree;

	     public myTreeCellRenderer(PsetTree tree) {
		this.tree = tree;		
	     }


	     public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, 
						boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);	
		if(value instanceof PsetTreeNode){
		   PsetPrmGroup  pset = ((PsetTreeNode)value).getPset();

		    // Checked first because a leaf also carries its group, which would otherwise send it
		    // into the group branch.
		    if(leaf){
			setText(((PsetTreeNode)value).toString());	    	    
			return this;
		    }

		    if (pset != null) {
			// For example a group named "web" holding 3 CPUs shows as "web   ( 3 CPUs )".
			setText(pset.getPsetName() + "   ( " + pset.getCPUNum()+ " CPUs" + " )");
			
			Color color = pset.getPsetColor();
			int pixel = color.getRGB();

			// 12x12 square icon filled with the group's color
			BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_3BYTE_BGR);
			
			// Fills all 144 pixels with the group color; the image type holds no alpha channel, so
			// the square is drawn opaque.
			for(int i=0; i<12;i++)
			    for(int k=0; k<12; k++)
				image.setRGB(i,k,pixel);
			
			ImageIcon icon = new ImageIcon(image);					
			setIcon(icon);
			return this;
		    } 
		    else {
			setText( ((PsetTreeNode)value).toString()); 
			return this;
		    }	  
		}
		else
		    return this;
	    }

        }
    


   //called when changed Psets
   public void addCpuNode(int cpu, PsetPrmGroup pset){
	
	// Adds a leaf for cpu under the group node that holds pset, matched by reference, keeping CPUs
	// in ascending order, and then selects the new leaf.
	int insertIndex, childCount;
	PsetTreeNode node=null, leaf=null;
       
	PsetTreeNode cpuNode = new PsetTreeNode(pset, cpu);
	
	childCount = root_.getChildCount();

	for(int i=0; i<childCount; i++){
	    node = (PsetTreeNode) root_.getChildAt(i);
	    //find the right node to insert the child node
	    if (node.getPset() == pset){
		break;
	    }    
	}
	 
	childCount = node.getChildCount();
	//put it into correct cpu position in PRM Group
	int j;
	// Stops at the first CPU not below the new one: with leaves 1, 3, 5 and cpu 4 the loop stops
	// at j = 2, giving 1, 3, 4, 5; a CPU above all of them makes j equal childCount, so it is
	// appended.
	for(j=0; j<childCount; j++){
	    leaf = (PsetTreeNode) node.getChildAt(j);
	    if(leaf.getCpu() >=  cpu)
		break;
	}
	insertIndex = j;
	cpuNode.setAllowsChildren(false);
	// Going through the model fires the insertion event, so the view shows the new row without a
	// reload.
	treeModel_.insertNodeInto(cpuNode, node, insertIndex);
	//set current cpuNode to be selected
	setSelectionPath(new TreePath(cpuNode.getPath()));
       	    
   }

    /**
     * Finds the group node holding pset by reference, then the leaf with the matching CPU number,
     * and removes that leaf through the model.
     */
    public void removeCpuNode(PsetPrmGroup pset, int cpu){
	int childCount;
	PsetTreeNode node=null, leaf=null;

	childCount = root_.getChildCount();
	for(int i=0; i<childCount; i++){
	    node = ((PsetTreeNode) root_.getChildAt(i));
	    //find the node of the given group
	    if (node.getPset() == pset){
		break;
	    }  
	}
       
	childCount = node.getChildCount();
	//find the node of the given cpu in the group
	for(int i=0; i<childCount; i++){
	    leaf = (PsetTreeNode) node.getChildAt(i);
	    if( leaf.getCpu() == cpu)
		break;
	}

	treeModel_.removeNodeFromParent(leaf);
	
    }


	///the following is for autoscroll
    public static final Insets defaultScrollInsets = new Insets(8, 8, 8, 8);
    
    /**
     * Margin in pixels, inside the visible area, within which a drag pointer causes scrolling.
     */
    private Insets scrollInsets = defaultScrollInsets;
    
    public void setScrollInsets(Insets insets) {
	scrollInsets = insets;
    }
    
    public Insets getScrollInsets() {
	return scrollInsets;
    }
    
    /**
     * Insets are measured from the full component bounds: for a 500-pixel-tall tree showing y 100
     * to 300 with an 8-pixel margin, top is 108 and bottom is 500 - 100 - 200 + 8 = 208, so only
     * the 8-pixel bands at the visible edges count.
     */
    public Insets getAutoscrollInsets() {
	Rectangle r    = getVisibleRect();
	Dimension size = getSize();
	Insets   insets = new Insets(r.y + scrollInsets.top, r.x + scrollInsets.left,
				     size.height - r.y - r.height + scrollInsets.bottom, size.width  - r.x - r.width  + scrollInsets.right);
	return insets;
    }

    /**
     * Scrolls nothing unless the tree sits inside a JScrollPane; otherwise each edge band the
     * pointer is in moves the matching scroll bar by one unit increment per call.
     */
    public void autoscroll(Point location) {
	JScrollPane scroller = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
	
	if (scroller != null) {
	    JScrollBar hBar = scroller.getHorizontalScrollBar();
	    JScrollBar vBar = scroller.getVerticalScrollBar();
	    Rectangle  r = getVisibleRect();
	    
	    if (location.x <= r.x + scrollInsets.left)
		// need to scroll left
		{
		    hBar.setValue(hBar.getValue() - hBar.getUnitIncrement(-1));
		}
	    
	    if (location.y <= r.y + scrollInsets.top)
		// need to scroll up
		{
		    vBar.setValue(vBar.getValue() - vBar.getUnitIncrement(-1));
	    }
	    
	    if (location.x >= r.x + r.width - scrollInsets.right)
		// need to scroll right
		{
		    hBar.setValue(hBar.getValue() + hBar.getUnitIncrement(1));
		}
	    
	    if (location.y >= r.y + r.height - scrollInsets.bottom)
		// need to scroll down
		{
		    vBar.setValue(vBar.getValue() + vBar.getUnitIncrement(1));
		}
	}
    }
    
}

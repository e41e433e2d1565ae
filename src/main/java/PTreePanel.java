/*
 * Shows connected systems as a tree under a single root. Each system added becomes a root child
 * wrapping a PrmSystemNode, and its descendants mirror the proxy's own children. addSystem inserts
 * a system in name order, selects it and fills in its subtree. removeSystem and removeProxies
 * release proxies before detaching their nodes, while findSystem, getSelectedSystem and
 * setSelectionPath look nodes up by display name or by selection. Changes go through treeModel_ so
 * the JTree is notified of them.
 */
import PRM.IPrmSystem;

import RM.IRmSystem;
import RM.LibRmError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class PTreePanel extends JPanel
{
    private Frame frame_;
    private PrmSystemsNode prmSystems_;
    private DefaultTreeModel treeModel_;
    private JTree tree_;

    public PTreePanel(jprm topLevel)
    {
	frame_ = topLevel.getFrame();
	setLayout(new BorderLayout());
	
	//create tree
	//
	prmSystems_ = new PrmSystemsNode("PRM Systems");
	treeModel_ = new DefaultTreeModel(prmSystems_);
	tree_ = new JTree(treeModel_);
	tree_.setShowsRootHandles(true);
	// Single selection keeps getSelectedSystem's last-selected node unambiguous.
	tree_.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	
	//create scrolling pane
	//
	JScrollPane treePane = new JScrollPane();
	treePane.getViewport().add(tree_);
	add(treePane, BorderLayout.CENTER);
	treePane.setMinimumSize(new Dimension(100, 300));

	//add the custom icon
	//
	ImageIcon leafIcon = Utils.getImageIcon("images/node16.gif");
	DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)tree_.getCellRenderer();
	renderer.setLeafIcon(leafIcon);
    }

    public JTree getTree(){ return tree_; }

    private final void addChildren(DefaultMutableTreeNode parent)
    {
	// Every node passed here must hold a VisualProxy; the recursion descends into a child only
	// when that child reports children of its own.
	VisualProxy vp = (VisualProxy)parent.getUserObject();

	int max = vp.getChildCount();
	for (int i = 0; i < max; ++i)
	{
	    VisualProxy child = vp.getChild(i);
	    DefaultMutableTreeNode n = 
		new DefaultMutableTreeNode(child);

	    treeModel_.insertNodeInto(n, parent, i);

	    if (child.getChildCount() > 0) addChildren(n);
	}
    }

    private final void addPrmSystem(IPrmSystem prmsys) throws RemoteException, LibRmError
    {
	DefaultMutableTreeNode newNode = 
	    new DefaultMutableTreeNode(new PrmSystemNode(frame_, prmsys));
	
	int max = prmSystems_.getChildCount();
	String newStr = newNode.toString();
	int i;
	
	//insert in alphabetical order.
	//
	for(i=0; i < max; ++i)
	{
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode)prmSystems_.getChildAt(i);
	    // Stops at the first existing name that sorts after the new one, using case-sensitive
	    // String.compareTo. With children "alpha" and "gamma", "beta" stops at i=1 and goes
	    // between them; a name that sorts last reaches i=max and is appended.
	    if (node.toString().compareTo(newStr) > 0) break;
	}
	
	treeModel_.insertNodeInto(newNode, prmSystems_, i);
	
	// set newNode to selected
        tree_.setSelectionPath(new TreePath(newNode.getPath()));

	//add children proxies
	//
	addChildren(newNode);
    }

    public void addSystem(IRmSystem rmsys) throws RemoteException, LibRmError
    {
	// A system that is not an IPrmSystem is not added, though the panel still repaints.
	if (rmsys instanceof IPrmSystem) 
	    addPrmSystem((IPrmSystem)rmsys);

	repaint();
    }


    public void removeProxies()
    {
	while(prmSystems_.getChildCount() > 0)
	{
	    DefaultMutableTreeNode nodeObj = 
		(DefaultMutableTreeNode)prmSystems_.getChildAt(0);

	    Object obj = nodeObj.getUserObject();
	    if (!(obj instanceof VisualProxy)) continue;

	    VisualProxy vp = (VisualProxy)obj;
	    vp.release();
	    treeModel_.removeNodeFromParent(nodeObj);
	}

    }
    public void removeSystem(IRmSystem rmsys)
    {
	int prmSysChildCnt = prmSystems_.getChildCount();
	
	for (int i = 0; i < prmSysChildCnt; ++i)
	{
	    DefaultMutableTreeNode nodeObj = 
		(DefaultMutableTreeNode)prmSystems_.getChildAt(i);

	    Object obj = nodeObj.getUserObject();
	    if (!(obj instanceof VisualProxy)) continue;

	    VisualProxy vp = (VisualProxy)obj;

	    // Matches by reference on the underlying system and removes only the first match.
	    if (vp.getIRmSystem() == rmsys)
	    {
		vp.release();
		treeModel_.removeNodeFromParent(nodeObj);
		break;
	    }

	}
    }


    public VisualProxy findSystem(String systemName)
    {
	int prmSysChildCnt = prmSystems_.getChildCount();
	
	for (int i = 0; i < prmSysChildCnt; ++i)
	{
	    DefaultMutableTreeNode nodeObj = 
		(DefaultMutableTreeNode)prmSystems_.getChildAt(i);

	    Object obj = nodeObj.getUserObject();
	    if (!(obj instanceof VisualProxy)) continue;

	    VisualProxy vp = (VisualProxy)obj;
	    
	    // Uses an exact, case-sensitive comparison with the proxy's display text. A null
	    // systemName throws NullPointerException once a proxy child is reached.
	    if (systemName.equals(vp.toString()))
		return vp;
	}
	return null;
    }

    public VisualProxy getSelectedSystem()
    {
	// process node.
	//
	DefaultMutableTreeNode selectedNode = 
	    (DefaultMutableTreeNode)tree_.getLastSelectedPathComponent();
	
	if (selectedNode != null)
	{
	    Object nodeInf = selectedNode.getUserObject();
	 
	    // Yields null for an empty selection or for a node whose user object is not a VisualProxy.
	    if (nodeInf instanceof VisualProxy) 
		return (VisualProxy)nodeInf;
	}
	return null;
    }


    public void setSelectionPath(String systemName)
    {
	int prmSysChildCnt = prmSystems_.getChildCount();
	
	for (int i = 0; i < prmSysChildCnt; ++i)
	{
	    DefaultMutableTreeNode nodeObj = 
		(DefaultMutableTreeNode)prmSystems_.getChildAt(i);
	    
	    // Does not stop at a match, so when several children share the name, the last one ends up
	    // selected.
	    if (nodeObj.toString().equals(systemName))
	    {
		// set newNode to selected
		tree_.setSelectionPath(new TreePath(nodeObj.getPath()));
	    }
	}
    }
}

/*
 * Named tree node that never reports itself as a leaf.
 */
import javax.swing.tree.DefaultMutableTreeNode;

class PrmSystemsNode extends DefaultMutableTreeNode
{
	public PrmSystemsNode(String name)
	{
		super(name);
	}

	public boolean isLeaf()
	{ return false; }
}

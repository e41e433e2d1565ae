import PRM.IPrmCfg;

@SuppressWarnings("rawtypes")
public interface IHierNode
{
   // IHierNode is an abstract model for nodes used with hierarchical data objects;
   // each node can create child nodes for IPrmCfg configuration objects.

   IHierNode getChild(int childIndex);
   int getChildCount();
   IHierNode getParent();
   void addChild( IHierNode newChild );
   void removeChild( IHierNode rmChild );
   /**
    * Creates a node for cfg under parent; HierNodeBase builds the new node's subtree as well.
    */
   IHierNode newNode(IPrmCfg cfg, IHierNode parent);
   int getType();
   boolean isLeaf();
   boolean isRoot();
   public Object getValueAt(int column);
   IHierNode[] getPathTo();
}

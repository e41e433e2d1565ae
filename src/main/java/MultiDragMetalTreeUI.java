/*
 * Swaps the Metal tree look-and-feel's mouse handler for one that holds back selection when the
 * pressed row is already selected. The press only records that row, and the release reselects it
 * only if it ends on the same row. A press on a selected row that then moves away therefore leaves
 * an existing multi-row selection unchanged.
 */
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreePath;

public class MultiDragMetalTreeUI extends javax.swing.plaf.metal.MetalTreeUI
{
    public MultiDragMetalTreeUI()
    {
    }

    public static ComponentUI createUI(JComponent x)
    {
	return new MultiDragMetalTreeUI ();
    }

    protected MouseListener createMouseListener()
    {
	return new MouseHandler(this);
    }

    public static class MouseHandler extends MouseAdapter
    {
	/**
	 * Non-null only between a press on an already-selected row and the next release.
	 */
	private TreePath alreadySelectedPath;
        private final MultiDragMetalTreeUI ui;

	public MouseHandler (MultiDragMetalTreeUI ui)
	{
            this.ui = ui;
	    alreadySelectedPath = null;
	}
	
	public void mousePressed(MouseEvent event) 
	{
	    if(ui.tree != null && ui.tree.isEnabled()) 
	    {
		ui.tree.requestFocus();
		
		TreePath path = ui.getClosestPathForLocation(ui.tree, event.getX(), event.getY()); 
		if(path != null)
		{
		    Rectangle bounds = ui.getPathBounds(ui.tree, path);
		    // A closest path comes back even for clicks in the empty area below the last row, so
		    // those presses are ignored.
		    if(event.getY() > bounds.y + bounds.height)
		    {
			return;
		    }
		    if(SwingUtilities.isLeftMouseButton(event))
		    {
			ui.checkForClickInExpandControl(path, event.getX(), event.getY());
		    }
		    int x = event.getX();
		    if(x > bounds.x && x <= bounds.x + bounds.width)
		    {
			if(!ui.startEditing(path, event))
			{
			    if(ui.tree.isPathSelected(path))
			    {
				alreadySelectedPath = path;
			    }
			    else
			    {
				alreadySelectedPath = null;
				ui.selectPathForEvent(path, event);
			    }
			}
		    }
		}
	    }
	}
	
	public void mouseReleased(MouseEvent event) 
	{
	    if(ui.tree != null && ui.tree.isEnabled()) 
	    {
		TreePath path = ui.getClosestPathForLocation(ui.tree, event.getX(), event.getY());
		if(path != null) 
		{
		    Rectangle bounds = ui.getPathBounds(ui.tree, path);
		    if(event.getY() > bounds.y + bounds.height)
		    {
			return;
		    }
		    int x = event.getX();
		    // Requires reference equality with the path recorded on press, plus the same
		    // horizontal bounds test that the press uses.
		    if(x > bounds.x && x <= bounds.x + bounds.width && alreadySelectedPath == path)
		    {
			ui.selectPathForEvent(path, event);
		    }
		}
	    }
	    alreadySelectedPath = null;
	}
    }
}

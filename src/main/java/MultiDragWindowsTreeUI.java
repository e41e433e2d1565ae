/*
 * Replaces the Windows tree look-and-feel's mouse listener so that pressing an already-selected
 * row does not change the selection. That row is remembered and reselected on release only if the
 * mouse is still over it. Rows that were not selected are selected at press time, as usual.
 */
import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.tree.TreePath;

public class MultiDragWindowsTreeUI extends WindowsTreeUI
{
    public MultiDragWindowsTreeUI()
    {
    }

    public static ComponentUI createUI( JComponent x )
    {
	return new MultiDragWindowsTreeUI ();
    }

    protected MouseListener createMouseListener()
    {
	return new MouseHandler(this);
    }

    public static class MouseHandler extends MouseAdapter
    {
	/**
	 * Holds the pressed row only when it was already selected; every release clears it.
	 */
	private TreePath alreadySelectedPath;
        private final MultiDragWindowsTreeUI ui;

	public MouseHandler (MultiDragWindowsTreeUI ui)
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
		    // Clicks below the last row still yield the nearest path, so this bounds check
		    // discards them.
		    if(event.getY() > bounds.y + bounds.height)
		    {
			return;
		    }
		    if(SwingUtilities.isLeftMouseButton(event))
		    {
			ui.checkForClickInExpandControl(path, event.getX(), event.getY());
		    }
		    int x = event.getX();
		    // Selecting or editing happens only when x lies past the row's left edge and no
		    // further than its right edge.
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
		    // The press must have recorded this very path object (compared with ==) for the
		    // deferred selection to run.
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

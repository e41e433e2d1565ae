/*
 * Bold button used as a processor-set label whose background is taken from its PsetPrmGroup on
 * every paint, so a setPset call changes the colour at the next repaint. All labels are held at
 * one shared fixed size.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

class CpuLabel extends JButton {
    private PsetPrmGroup pset_;

    private static Dimension max;

    public CpuLabel(String label, Icon icon, PsetPrmGroup pset) {
	super();
        pset_ = pset;
    	setFont(new Font("Dialog", Font.BOLD, 16));
	setText(label);
	setBackground(pset_.getPsetColor());
	setBorderPainted(false);
	setFocusPainted(false);
	setMargin(new Insets(0,0,0,0));
        // all labels share the largest preferred size seen so far, measured with font and text set
        Dimension dim = getPreferredSize();
        // Only width is compared, and labels built earlier keep the smaller size they were given.
        if (max == null || max.getWidth() < dim.getWidth())
            max = dim;
        setPreferredSize(max);
        setMinimumSize(max);
        setMaximumSize(max);
    }

    public void setPset(PsetPrmGroup pset) {
	pset_ = pset;
    }

    public void paintComponent(Graphics g) {
	setBackground(pset_.getPsetColor());
	super.paintComponent(g);
    }

}

/*
 * List cell renderer showing a group's name beside a 12x12 swatch of its color.
 */
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class PsetCBCellRenderer extends JLabel implements ListCellRenderer
{
	public PsetCBCellRenderer()
	{
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The cast is unchecked, so every list item must be a PsetPrmGroup.
		PsetPrmGroup pset = (PsetPrmGroup)value;

		setText(pset.getPsetName());

		int rgb = pset.getPsetColor().getRGB();
		BufferedImage bufferedImage = new BufferedImage(12, 12, BufferedImage.TYPE_3BYTE_BGR);

		// Fills all 144 pixels to make a solid square, and a new image is built on each call.
		for(int i=0; i < 12; i++)
			for(int j=0; j < 12; j++)
				bufferedImage.setRGB(i, j, rgb);
		ImageIcon theImg = new ImageIcon(bufferedImage);
		setIcon(theImg);

		return this;
	}
}

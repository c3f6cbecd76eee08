// Stands in for the bundled widget toolkit's check box (a button with a ticked or empty box).
package app.richtext;

import app.richtext.geom.Dimension;
import app.richtext.res.ListStyle;

public class CheckBox extends Button
{
	private static final int BOX = 10;

	public CheckBox (String text)
	{
		super (text);
		setKey ("CheckBox");
	}

	public void setSelected (boolean selected)
	{
		super.setSelected (selected);
		repaint();
	}

	void fireAction (int keyCode)
	{
		if (! isEnabled())
			return;
		setSelected (! isSelected());
		super.fireAction (keyCode);
	}

	protected Dimension getSize ()
	{
		Dimension d = super.getSize();
		ListStyle st = getStyle();
		d.setWidth (d.getWidth() + BOX + 4);
		d.setHeight (Math.max (d.getHeight(), BOX + st.getInset (0) + st.getInset (2)));
		return d;
	}

	public void paint (Graphics g)
	{
		int oldX = x;
		int oldW = width;
		paintBackground (g);
		ListStyle st = getPaintStyle();
		int bx = x + st.getInset (1);
		int by = y + (height - BOX) / 2;
		g.setColor (0xFFFFFF);
		g.fillRect (bx, by, BOX, BOX);
		g.setColor (0x333333);
		g.drawRect (bx, by, BOX - 1, BOX - 1);
		if (isSelected())
		{
			g.drawLine (bx + 2, by + 5, bx + 4, by + 7);
			g.drawLine (bx + 4, by + 7, bx + 8, by + 2);
		}
		x += BOX + 4;
		width -= BOX + 4;
		super.paint (g);
		x = oldX;
		width = oldW;
	}
}

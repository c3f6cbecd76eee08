// Stands in for the bundled widget toolkit's box layout (children in one row or one column).
package app.richtext.layout;

import app.richtext.ContentView;
import app.richtext.Panel;
import app.richtext.geom.Dimension;

public class BoxLayout extends Layout
{
	/** 1 lays the children in a row, 2 in a column */
	private final int axis;

	public BoxLayout (int axis)
	{
		this.axis = axis;
	}

	public void layoutContainer (Panel panel, int x, int y, int width, int height)
	{
		int pos = axis == 2 ? y : x;
		for (int i = 0; i < panel.getComponentCount(); i++)
		{
			ContentView c = panel.getItem (i);
			if (! c.isVisible())
				continue;
			if (axis == 2)
			{
				c.setX (x);
				c.setY (pos);
				c.setWidth (width);
				c.relayout (width);
				int h = c.getPreferredSize().getHeight();
				// laid out at another height, the view is laid out again at its own
				if (h != c.getHeight())
				{
					c.setHeight (h);
					c.relayout (width);
				}
				pos += h;
			}
			else
			{
				Dimension d = c.getPreferredSize();
				c.setX (pos);
				c.setY (y);
				c.setWidth (d.getWidth());
				c.setHeight (height);
				c.relayout (d.getWidth());
				pos += d.getWidth();
			}
		}
	}

	public Dimension getPreferredSize (Panel panel)
	{
		int w = 0;
		int h = 0;
		for (int i = 0; i < panel.getComponentCount(); i++)
		{
			ContentView c = panel.getItem (i);
			if (! c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			if (axis == 2)
			{
				w = Math.max (w, d.getWidth());
				h += d.getHeight();
			}
			else
			{
				w += d.getWidth();
				h = Math.max (h, d.getHeight());
			}
		}
		return new Dimension (w, h);
	}
}

// Stands in for the bundled widget toolkit's fixed layout (an area of a fixed size, children where they were placed).
package app.richtext.layout;

import app.richtext.ContentView;
import app.richtext.Panel;
import app.richtext.geom.Dimension;

public class FixedLayout extends Layout
{
	private final int width;
	private final int height;

	public FixedLayout (int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void layoutContainer (Panel panel, int x, int y, int w, int h)
	{
		for (int i = 0; i < panel.getComponentCount(); i++)
		{
			ContentView c = panel.getItem (i);
			if (! c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			if (c.getWidth() <= 0)
				c.setWidth (d.getWidth());
			if (c.getHeight() <= 0)
				c.setHeight (d.getHeight());
			c.relayout (c.getWidth());
		}
	}

	public Dimension getPreferredSize (Panel panel)
	{
		return new Dimension (width, height);
	}
}

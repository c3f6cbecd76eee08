// Stands in for the bundled widget toolkit's border layout (North, South, West, East around the Center).
package app.richtext.layout;

import app.richtext.ContentView;
import app.richtext.Panel;
import app.richtext.geom.Dimension;

/**
 * Places the last visible child for each place, an empty constraint counting as Center; North and
 * South get preferred heights, West and East preferred widths, and Center what remains, or at
 * least its preferred height when the panel scrolls.
 */
public class BorderLayout extends Layout
{
	public BorderLayout ()
	{
	}

	private static ContentView find (Panel panel, String place)
	{
		for (int i = panel.getComponentCount() - 1; i >= 0; i--)
		{
			ContentView c = panel.getItem (i);
			Object k = panel.getConstraint (i);
			if (c.isVisible() && (place.equals (k) || ("".equals (k) && "Center".equals (place))))
				return c;
		}
		return null;
	}

	public void layoutContainer (Panel panel, int x, int y, int width, int height)
	{
		ContentView north = find (panel, "North");
		ContentView south = find (panel, "South");
		ContentView west = find (panel, "West");
		ContentView east = find (panel, "East");
		ContentView center = find (panel, "Center");
		if (north != null)
		{
			north.setWidth (width);
			north.relayout (width);
			int h = north.getPreferredSize().getHeight();
			place (north, x, y, width, h);
			y += h;
			height -= h;
		}
		if (south != null)
		{
			south.setWidth (width);
			south.relayout (width);
			int h = south.getPreferredSize().getHeight();
			place (south, x, y + height - h, width, h);
			height -= h;
		}
		if (west != null)
		{
			int w = west.getPreferredSize().getWidth();
			place (west, x, y, w, height);
			x += w;
			width -= w;
		}
		if (east != null)
		{
			int w = east.getPreferredSize().getWidth();
			place (east, x + width - w, y, w, height);
			width -= w;
		}
		if (center != null)
		{
			// a scrolling panel gives the centre all the height it needs and scrolls it
			if (panel.isScrollingEnabled())
			{
				center.setWidth (width);
				center.relayout (width);
				height = Math.max (height, center.getPreferredSize().getHeight());
			}
			place (center, x, y, width, height < 0 ? 0 : height);
		}
	}

	private static void place (ContentView c, int x, int y, int width, int height)
	{
		c.setX (x);
		c.setY (y);
		c.setWidth (width);
		c.setHeight (height);
		c.relayout (width);
	}

	public Dimension getPreferredSize (Panel panel)
	{
		int w = 0;
		int h = 0;
		int middleW = 0;
		int middleH = 0;
		String [] places = new String [] {"North", "South", "West", "East", "Center"};
		for (int i = 0; i < places.length; i++)
		{
			ContentView c = find (panel, places[i]);
			if (c == null)
				continue;
			Dimension d = c.getPreferredSize();
			if (i < 2)
			{
				w = Math.max (w, d.getWidth());
				h += d.getHeight();
			}
			else
			{
				middleW += d.getWidth();
				middleH = Math.max (middleH, d.getHeight());
			}
		}
		return new Dimension (Math.max (w, middleW), h + middleH);
	}
}

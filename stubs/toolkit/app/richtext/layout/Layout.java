// Stands in for the bundled widget toolkit's common type of the layouts of a panel.
package app.richtext.layout;

import app.richtext.Panel;
import app.richtext.geom.Dimension;

public abstract class Layout
{
	/**
	 * Sets the bounds of the visible children of the panel inside the area
	 */
	public abstract void layoutContainer (Panel panel, int x, int y, int width, int height);

	/**
	 * @return the size the children need, without the panel's insets
	 */
	public abstract Dimension getPreferredSize (Panel panel);
}

// Stands in for the bundled widget toolkit's background painter (a box filled in one colour, outlined in another).
package app.richtext.res;

import app.richtext.Graphics;

public class FontSource
{
	private final int fillColor;
	private final int lineColor;

	private FontSource (int fillColor, int lineColor)
	{
		this.fillColor = fillColor;
		this.lineColor = lineColor;
	}

	/**
	 * @return a painter that fills the box with the first colour and outlines it with the second
	 */
	public static FontSource createColor (int fillColor, int lineColor)
	{
		return new FontSource (fillColor, lineColor);
	}

	public void paint (Graphics g, int x, int y, int width, int height)
	{
		g.setColor (fillColor);
		g.fillRect (x, y, width, height);
		g.setColor (lineColor);
		g.drawRect (x, y, width - 1, height - 1);
	}
}

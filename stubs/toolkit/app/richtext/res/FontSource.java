// Stands in for the bundled widget toolkit's border painter (a rectangle in two colours).
package app.richtext.res;

import app.richtext.Graphics;

public class FontSource
{
	private final int lightColor;
	private final int darkColor;

	private FontSource (int lightColor, int darkColor)
	{
		this.lightColor = lightColor;
		this.darkColor = darkColor;
	}

	/**
	 * @return a border painted with the first colour on the top and left sides
	 *         and the second colour on the bottom and right sides
	 */
	public static FontSource createColor (int lightColor, int darkColor)
	{
		return new FontSource (lightColor, darkColor);
	}

	public void paint (Graphics g, int x, int y, int width, int height)
	{
		g.setColor (lightColor);
		g.drawLine (x, y, x + width - 1, y);
		g.drawLine (x, y, x, y + height - 1);
		g.setColor (darkColor);
		g.drawLine (x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine (x + width - 1, y, x + width - 1, y + height - 1);
	}
}

// Stands in for the bundled widget toolkit's rectangle.
package app.richtext.geom;

/**
 * Holds a rectangle; intersects treats edges that only touch as apart.
 */
public class Rect
{
	private int x;
	private int y;
	private int width;
	private int height;

	public Rect (int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect (int x, int y, Dimension size)
	{
		this (x, y, size.getWidth(), size.getHeight());
	}

	public int getX ()
	{
		return x;
	}

	public int getY ()
	{
		return y;
	}

	public int getWidth ()
	{
		return width;
	}

	public int getHeight ()
	{
		return height;
	}

	public void setY (int y)
	{
		this.y = y;
	}

	public static boolean intersects (int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}
}

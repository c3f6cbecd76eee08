// Stands in for the bundled widget toolkit's size (width and height).
package app.richtext.geom;

public class Dimension
{
	private int width;
	private int height;

	public Dimension (int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth ()
	{
		return width;
	}

	public int getHeight ()
	{
		return height;
	}

	public void setWidth (int width)
	{
		this.width = width;
	}

	public void setHeight (int height)
	{
		this.height = height;
	}
}

// Stands in for the bundled widget toolkit's graphics (a wrapper of the lcdui Graphics).
package app.richtext;

public class Graphics
{
	private final javax.microedition.lcdui.Graphics target;

	private static final int TOP_LEFT = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;

	public Graphics (javax.microedition.lcdui.Graphics target)
	{
		this.target = target;
	}

	/**
	 * @return the lcdui Graphics drawn on
	 */
	public Object getTarget ()
	{
		return target;
	}

	public void setColor (int color)
	{
		target.setColor (color & 0xFFFFFF);
	}

	public void setFont (FontMetrics font)
	{
		if (font != null)
			target.setFont (font.getFont());
	}

	public void drawImage (Animation image, int x, int y)
	{
		if (image != null)
			image.drawFrame (this, target, x, y);
	}

	public void drawString (String text, int x, int y)
	{
		target.drawString (text, x, y, TOP_LEFT);
	}

	public void drawLine (int x1, int y1, int x2, int y2)
	{
		target.drawLine (x1, y1, x2, y2);
	}

	public void drawRect (int x, int y, int width, int height)
	{
		target.drawRect (x, y, width, height);
	}

	public void fillRect (int x, int y, int width, int height)
	{
		target.fillRect (x, y, width, height);
	}

	public void drawRgb (int [] rgb, int offset, int x, int y, int width, int height, boolean alpha)
	{
		target.drawRGB (rgb, offset, width, x, y, width, height, alpha);
	}

	public void translate (int x, int y)
	{
		target.translate (x, y);
	}

	public void clipRect (int x, int y, int width, int height)
	{
		target.clipRect (x, y, width, height);
	}

	public void setClip (int x, int y, int width, int height)
	{
		target.setClip (x, y, width, height);
	}

	public int getClipX ()
	{
		return target.getClipX();
	}

	public int getClipY ()
	{
		return target.getClipY();
	}

	public int getClipWidth ()
	{
		return target.getClipWidth();
	}

	public int getClipHeight ()
	{
		return target.getClipHeight();
	}
}

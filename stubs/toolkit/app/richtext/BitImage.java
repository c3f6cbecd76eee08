// Stands in for the bundled widget toolkit's palette image (one byte per pixel, indices into an ARGB palette).
package app.richtext;

public class BitImage extends Animation
{
	protected int [] palette;
	protected byte [] pixels;
	/**
	 * One row of ARGB pixels, reused while drawing
	 */
	protected int [] rowBuffer;

	public BitImage (int width, int height, int [] palette, byte [] pixels)
	{
		super (width, height);
		this.palette = palette;
		this.pixels = pixels;
	}

	protected void drawFrame (Graphics g, Object target, int x, int y)
	{
		int w = getWidth();
		if (rowBuffer == null || rowBuffer.length < w)
			rowBuffer = new int [w];
		for (int j = 0; j < getHeight(); j++)
		{
			int index = j * w;
			for (int i = 0; i < w; i++)
				rowBuffer[i] = palette [pixels [index + i] & 0xFF];
			g.drawRgb (rowBuffer, 0, x, y + j, w, 1, true);
		}
	}
	/**
	 * Scales a pixel array of this image's size to the given size, taking the nearest pixel
	 */
	protected final byte [] scalePixels (byte [] src, int width, int height)
	{
		int w = getWidth();
		int h = getHeight();
		byte [] dst = new byte [width * height];
		for (int j = 0; j < height; j++)
		{
			int sy = j * h / height;
			for (int i = 0; i < width; i++)
				dst [j * width + i] = src [sy * w + i * w / width];
		}
		return dst;
	}
	/**
	 * Resizes this image to the given size
	 */
	public void resizeTo (int width, int height)
	{
		pixels = scalePixels (pixels, width, height);
		this.width = width;
		this.height = height;
	}

	public Animation scaled (int width, int height)
	{
		if (width == getWidth() && height == getHeight())
			return this;
		return new BitImage (width, height, palette, scalePixels (pixels, width, height));
	}
}

// Stands in for the bundled widget toolkit's image (an lcdui Image with its size).
package app.richtext;

import app.richtext.resources.ImageLoader;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Animation
{
	private Image image;
	/**
	 * Pixels drawn through getGraphics are made transparent where they hold the
	 * loader's transparent colour, the next time the image is drawn
	 */
	private boolean mutable;
	private Image drawn;
	int width;
	int height;

	public Animation (Image image)
	{
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	protected Animation (int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	/**
	 * Creates a new image filled with a colour
	 * @param color an ARGB colour; -1 is the transparent colour once ImageLoader.setTransparentColor(0xffffffff) is set
	 */
	public static Animation createImage (int width, int height, int color)
	{
		Image img = Image.createImage (width, height);
		javax.microedition.lcdui.Graphics g = img.getGraphics();
		g.setColor (color & 0xFFFFFF);
		g.fillRect (0, 0, width, height);
		Animation anim = new Animation (img);
		anim.mutable = true;
		return anim;
	}

	public int getWidth ()
	{
		return width;
	}

	public int getHeight ()
	{
		return height;
	}

	public boolean isAnimated ()
	{
		return false;
	}
	/**
	 * @return a graphics drawing on this image
	 */
	public Graphics getGraphics ()
	{
		mutable = true;
		drawn = null;
		return new Graphics (image.getGraphics());
	}

	public Image getImage ()
	{
		if (! mutable)
			return image;
		if (drawn == null)
		{
			int [] rgb = new int [width * height];
			image.getRGB (rgb, 0, width, 0, 0, width, height);
			int transparent = ImageLoader.getTransparentColor();
			for (int i = 0; i < rgb.length; i++)
				if (rgb[i] == transparent)
					rgb[i] = 0;
			drawn = Image.createRGBImage (rgb, width, height, true);
		}
		return drawn;
	}
	/**
	 * Draws the image with its top left corner at x, y on the lcdui Graphics target
	 */
	protected void drawFrame (Graphics g, Object target, int x, int y)
	{
		((javax.microedition.lcdui.Graphics) target).drawImage (getImage(), x, y,
				javax.microedition.lcdui.Graphics.LEFT | javax.microedition.lcdui.Graphics.TOP);
	}
	/**
	 * @param degrees 90, 180 or 270, clockwise
	 */
	public Animation rotate (int degrees)
	{
		int transform = Sprite.TRANS_NONE;
		if (degrees == 90)
			transform = Sprite.TRANS_ROT90;
		else if (degrees == 180)
			transform = Sprite.TRANS_ROT180;
		else if (degrees == 270)
			transform = Sprite.TRANS_ROT270;
		return new Animation (Image.createImage (getImage(), 0, 0, width, height, transform));
	}
	/**
	 * @return this image stretched to the given height
	 */
	public Animation resize (int newHeight)
	{
		return scaled (width, newHeight);
	}
	/**
	 * @return the part of this image at x, y, clipped to the image
	 */
	public Animation subImage (int x, int y, int w, int h, boolean alpha)
	{
		if (x + w > width)
			w = width - x;
		if (y + h > height)
			h = height - y;
		if (w <= 0 || h <= 0)
			return this;
		int [] rgb = new int [w * h];
		getImage().getRGB (rgb, 0, w, x, y, w, h);
		return new Animation (Image.createRGBImage (rgb, w, h, alpha));
	}
	/**
	 * @return this image scaled to the size, the nearest pixel is taken
	 */
	public Animation scaled (int w, int h)
	{
		if (w == width && h == height)
			return this;
		if (w <= 0 || h <= 0)
			return this;
		int [] src = new int [width * height];
		getImage().getRGB (src, 0, width, 0, 0, width, height);
		int [] dst = new int [w * h];
		for (int j = 0; j < h; j++)
		{
			int sy = j * height / h;
			for (int i = 0; i < w; i++)
				dst [j * w + i] = src [sy * width + i * width / w];
		}
		return new Animation (Image.createRGBImage (dst, w, h, true));
	}
}

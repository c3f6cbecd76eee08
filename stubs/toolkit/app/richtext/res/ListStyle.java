// Stands in for the bundled widget toolkit's style of one widget (colours, font, background, border, padding, margins).
package app.richtext.res;

import app.richtext.Animation;
import app.richtext.FontMetrics;
import app.richtext.Graphics;

/**
 * In this stub a style keeps colours, a font, a background image or painter, and padding, margins
 * and side lines indexed top, left, bottom, right; insets add margin to padding, and the
 * background mode is stored but paintBackground always tiles the image.
 */
public class ListStyle
{
	/** Sides: 0 top, 1 left, 2 bottom, 3 right */
	private final int [] padding = new int [] {2, 2, 2, 2};
	private final int [] margin = new int [4];
	private final int [] sideColor = new int [] {-1, -1, -1, -1};
	private int color = 0x000000;
	private int backgroundColor = -1;
	private byte backgroundMode;
	private Animation background;
	private FontSource border;
	private int borderWidth = 1;
	private int borderColor = -1;
	private FontMetrics font;

	public ListStyle ()
	{
	}

	public ListStyle (ListStyle other)
	{
		for (int i = 0; i < 4; i++)
		{
			padding[i] = other.padding[i];
			margin[i] = other.margin[i];
			sideColor[i] = other.sideColor[i];
		}
		color = other.color;
		backgroundColor = other.backgroundColor;
		backgroundMode = other.backgroundMode;
		background = other.background;
		border = other.border;
		borderWidth = other.borderWidth;
		borderColor = other.borderColor;
		font = other.font;
	}

	public void setForeground (int color)
	{
		this.color = color;
	}

	public int getColor ()
	{
		return color;
	}

	/**
	 * @param color an RGB colour, -1 for none
	 */
	public void setBackgroundColor (int color)
	{
		this.backgroundColor = color;
	}

	public int getBackgroundColor ()
	{
		return backgroundColor;
	}

	public void setBackgroundMode (byte mode)
	{
		this.backgroundMode = mode;
	}

	public void setBackground (Animation image)
	{
		this.background = image;
	}

	public Animation getBackground ()
	{
		return background;
	}

	public void setBackground (FontSource border)
	{
		this.border = border;
	}

	/**
	 * @param width the width of the border; 0 paints no border
	 */
	public void setBorderWidth (int width)
	{
		this.borderWidth = width;
	}

	public void setBorderColor (int color)
	{
		this.borderColor = color;
	}

	/**
	 * Sets a line in a colour on one side
	 */
	public void setBorder (int side, int color)
	{
		sideColor[side] = color;
	}

	public void setPadding (int side, int value)
	{
		padding[side] = value;
	}

	public int getPadding (int side)
	{
		return padding[side];
	}

	public void setPadding (int top, int left, int bottom, int right)
	{
		padding[0] = top;
		padding[1] = left;
		padding[2] = bottom;
		padding[3] = right;
	}

	public void setMargin (int side, int value)
	{
		margin[side] = value;
	}

	/**
	 * @return the margin on a side
	 */
	public int getMargin (int side)
	{
		return margin[side];
	}

	public void setMargins (int top, int left, int bottom, int right)
	{
		margin[0] = top;
		margin[1] = left;
		margin[2] = bottom;
		margin[3] = right;
	}

	public void setFont (FontMetrics font)
	{
		this.font = font;
	}

	public FontMetrics getFontMetrics ()
	{
		if (font == null)
			return FontMetrics.getDefaultFont();
		return font;
	}

	/**
	 * @return the space between the outer bounds and the content on a side
	 */
	public int getInset (int side)
	{
		return margin[side] + padding[side];
	}

	/**
	 * Paints the background colour, the background image (tiled) and the borders inside the margins
	 */
	public void paintBackground (Graphics g, int x, int y, int width, int height)
	{
		x += margin[1];
		y += margin[0];
		width -= margin[1] + margin[3];
		height -= margin[0] + margin[2];
		if (width <= 0 || height <= 0)
			return;
		if (backgroundColor >= 0)
		{
			g.setColor (backgroundColor);
			g.fillRect (x, y, width, height);
		}
		if (borderWidth > 0 && border != null)
			border.paint (g, x, y, width, height);
		if (background != null && background.getWidth() > 0 && background.getHeight() > 0)
		{
			int cx = g.getClipX ();
			int cy = g.getClipY ();
			int cw = g.getClipWidth ();
			int ch = g.getClipHeight ();
			g.clipRect (x, y, width, height);
			for (int j = y; j < y + height; j += background.getHeight())
				for (int i = x; i < x + width; i += background.getWidth())
					g.drawImage (background, i, j);
			g.setClip (cx, cy, cw, ch);
		}
		// The colour outline is drawn only when no painter is set, one pixel ring per unit of
		// border width.
		if (borderWidth > 0 && border == null && borderColor >= 0)
		{
			g.setColor (borderColor);
			for (int i = 0; i < borderWidth; i++)
				g.drawRect (x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
		}
		if (sideColor[0] > 0)
		{
			g.setColor (sideColor[0]);
			g.drawLine (x, y, x + width - 1, y);
		}
		if (sideColor[1] > 0)
		{
			g.setColor (sideColor[1]);
			g.drawLine (x, y, x, y + height - 1);
		}
		if (sideColor[2] > 0)
		{
			g.setColor (sideColor[2]);
			g.drawLine (x, y + height - 1, x + width - 1, y + height - 1);
		}
		if (sideColor[3] > 0)
		{
			g.setColor (sideColor[3]);
			g.drawLine (x + width - 1, y, x + width - 1, y + height - 1);
		}
	}
}

// Stands in for the bundled widget toolkit's label (a text and/or an icon).
package app.richtext;

import app.richtext.anim.Animatable;
import app.richtext.geom.Dimension;
import app.richtext.res.ListStyle;

/**
 * In this stub a label paints an optional icon then its text, each centred vertically within the
 * insets; setFixedSize stores a flag nothing here reads.
 */
public class TextLabel extends ContentView
{
	private String text;
	private Animation icon;
	/** 3 right, 4 centre, otherwise left */
	private int alignment = 1;
	private int gap = 2;
	private boolean fixedSize;

	public TextLabel ()
	{
		this ((String) null);
	}

	public TextLabel (String text)
	{
		this.text = text;
		setKey ("Label");
		setFocusable (false);
	}

	public TextLabel (Animation icon)
	{
		this ((String) null);
		this.icon = icon;
	}

	public void setText (String text)
	{
		this.text = text;
		setLayoutValid (false);
		repaint();
	}

	public String getText ()
	{
		return text;
	}

	public void setIcon (Animation icon)
	{
		this.icon = icon;
		setLayoutValid (false);
		repaint();
	}

	public Animation getIcon ()
	{
		return icon;
	}

	public void setAlignment (int alignment)
	{
		this.alignment = alignment;
	}

	public void setGap (int gap)
	{
		this.gap = gap;
	}

	public void setFixedSize (boolean fixedSize)
	{
		this.fixedSize = fixedSize;
	}

	protected Dimension getSize ()
	{
		ListStyle st = getStyle();
		FontMetrics fm = st.getFontMetrics();
		int w = 0;
		int h = 0;
		if (icon != null)
		{
			w = icon.getWidth();
			h = icon.getHeight();
		}
		if (text != null && text.length() > 0)
		{
			if (icon != null)
				w += gap;
			w += fm.stringWidth (text);
			h = Math.max (h, fm.getHeight());
		}
		return new Dimension (w + st.getInset (1) + st.getInset (3), h + st.getInset (0) + st.getInset (2));
	}
	/**
	 * Advances an animated icon
	 */
	public boolean animate ()
	{
		return animateIcon();
	}

	boolean animateIcon ()
	{
		if (icon instanceof Animatable)
			return ((Animatable) icon).animate();
		return false;
	}

	public void paint (Graphics g)
	{
		paintBackground (g);
		ListStyle st = getPaintStyle();
		FontMetrics fm = st.getFontMetrics();
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		int left = x + st.getInset (1);
		int top = y + st.getInset (0);
		int w = width - st.getInset (1) - st.getInset (3);
		int h = height - st.getInset (0) - st.getInset (2);
		g.clipRect (left, top, w, h);
		boolean hasText = text != null && text.length() > 0;
		int contentW = 0;
		if (icon != null)
			contentW = icon.getWidth();
		if (hasText)
			contentW += (icon != null ? gap : 0) + fm.stringWidth (text);
		int px = left;
		if (alignment == 4)
			px = left + (w - contentW) / 2;
		else if (alignment == 3)
			px = left + w - contentW;
		// If alignment pushes content past the left edge, an icon alone is centred and text is
		// pinned left.
		if (px < left && ! hasText)
			px = left + (w - contentW) / 2;
		else if (px < left)
			px = left;
		if (icon != null)
		{
			g.drawImage (icon, px, top + (h - icon.getHeight()) / 2);
			px += icon.getWidth() + gap;
		}
		if (hasText)
		{
			g.setFont (fm);
			g.setColor (st.getColor());
			g.drawString (text, px, top + (h - fm.getHeight()) / 2);
		}
		g.setClip (cx, cy, cw, ch);
	}
}

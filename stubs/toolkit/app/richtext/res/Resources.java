// Stands in for the bundled widget toolkit's look and feel (default icons, scroll bar and background painting).
package app.richtext.res;

import app.richtext.Animation;
import app.richtext.ContentView;
import app.richtext.Graphics;

public final class Resources
{
	private static final int SCROLL_BAR_WIDTH = 4;

	private Animation comboSelected;
	private Animation comboUnselected;
	private Animation comboImage;
	private Animation checked;
	private Animation unchecked;
	private Animation moreIcon;
	private boolean smoothScrolling = true;

	Resources ()
	{
	}
	/**
	 * @return the combo box arrow, the checked and the unchecked box
	 */
	public Animation [] getIcons ()
	{
		return new Animation [] {getComboImage(), getCheckBoxImage (true), getCheckBoxImage (false)};
	}

	public int getScrollBarWidth ()
	{
		return SCROLL_BAR_WIDTH;
	}
	/**
	 * @return the mark drawn under a truncated text
	 */
	public Animation getMoreIcon ()
	{
		if (moreIcon == null)
			moreIcon = Animation.createImage (8, 4, 0x808080);
		return moreIcon;
	}

	/**
	 * @return a new style like the default one
	 */
	public ListStyle getDefaultStyle ()
	{
		return new ListStyle (Localizer.getInstance().getDefaultStyle());
	}

	public void setComboImages (Animation selected, Animation unselected)
	{
		comboSelected = selected;
		comboUnselected = unselected;
	}

	public void setComboImage (Animation image)
	{
		comboImage = image;
	}
	/**
	 * @return the arrow of a drop-down box, a blank square if the theme has none
	 */
	public Animation getComboImage ()
	{
		if (comboImage == null)
			comboImage = Animation.createImage (12, 12, 0xFFFFFF);
		return comboImage;
	}

	public Animation getComboImage (boolean selected)
	{
		Animation img = selected ? comboSelected : comboUnselected;
		if (img == null)
			return getComboImage();
		return img;
	}

	public void setCheckBoxImages (Animation checked, Animation unchecked)
	{
		this.checked = checked;
		this.unchecked = unchecked;
	}

	public Animation getCheckBoxImage (boolean isChecked)
	{
		Animation img = isChecked ? checked : unchecked;
		if (img == null)
		{
			img = Animation.createImage (12, 12, 0xFFFFFF);
			if (isChecked)
				checked = img;
			else
				unchecked = img;
		}
		return img;
	}

	public void setDefaultSmoothScrolling (boolean smooth)
	{
		smoothScrolling = smooth;
	}

	public boolean isDefaultSmoothScrolling ()
	{
		return smoothScrolling;
	}
	/**
	 * Paints the background of the view's current style (the focus style while focused) over its bounds
	 */
	public void paintBackground (Graphics g, ContentView view)
	{
		view.getPaintStyle().paintBackground (g, view.getX(), view.getY(), view.getWidth(), view.getHeight());
	}
	/**
	 * Paints a vertical scroll bar along x .. x + getScrollBarWidth()
	 * @param total the height of the whole content
	 * @param offset the scrolled amount of the content
	 */
	public void paintScrollBar (Graphics g, int x, int y, int height, int total, int offset)
	{
		if (total <= height || total <= 0)
			return;
		g.setColor (0xDDDDDD);
		g.fillRect (x, y, SCROLL_BAR_WIDTH, height);
		int thumb = Math.max (6, height * height / total);
		int pos = y + (height - thumb) * offset / Math.max (1, total - height);
		g.setColor (0x888888);
		g.fillRect (x, pos, SCROLL_BAR_WIDTH, thumb);
	}
}

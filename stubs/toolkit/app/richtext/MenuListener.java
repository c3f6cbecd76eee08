// Stands in for the bundled widget toolkit's drop-down box (shows the chosen item; fire opens the list of choices below it).
package app.richtext;

import app.richtext.geom.Dimension;
import app.richtext.geom.Rect;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;
import app.richtext.res.Resources;

import javax.microedition.lcdui.Canvas;

public class MenuListener extends ListView
{
	private boolean expanded;

	public MenuListener (Object [] items)
	{
		super (items);
		setStyle (Localizer.getInstance().getStyle ("ComboBox"));
		setFocusStyle (Localizer.getInstance().getFocusStyle ("ComboBox"));
	}

	public boolean isExpanded ()
	{
		return expanded;
	}
	/**
	 * Opens or closes the list of choices
	 */
	public void setExpanded (boolean expanded)
	{
		if (this.expanded == expanded)
			return;
		this.expanded = expanded;
		setLayoutValid (false);
		onVisibilityChanged (expanded);
		repaint();
		if (expanded)
			scrollToIndex (getSelectedIndex());
	}
	/**
	 * Called when the list of choices opens (true) or closes (false)
	 */
	public void onVisibilityChanged (boolean shown)
	{
	}

	private int rowHeight (int index)
	{
		return cell (index, false).getPreferredSize().getHeight();
	}

	private int boxHeight ()
	{
		int h = Localizer.getInstance().getLookAndFeel().getComboImage().getHeight();
		for (int i = 0; i < getCount(); i++)
			h = Math.max (h, rowHeight (i));
		return h + getStyle().getInset (0) + getStyle().getInset (2);
	}

	/**
	 * @return the size of the closed box
	 */
	protected Dimension getSize ()
	{
		int w = 0;
		for (int i = 0; i < getCount(); i++)
			w = Math.max (w, cell (i, false).getPreferredSize().getWidth());
		ListStyle st = getStyle();
		w += st.getInset (1) + st.getInset (3) + Localizer.getInstance().getLookAndFeel().getComboImage().getWidth();
		return new Dimension (w, boxHeight());
	}
	/**
	 * The box keeps the height of one row when a size was set; the open list adds its rows
	 */
	public Dimension getPreferredSize ()
	{
		Dimension d = super.getPreferredSize();
		if (expanded)
			d = new Dimension (d.getWidth(), d.getHeight() + rowsHeight());
		return d;
	}

	public void paint (Graphics g)
	{
		Resources look = Localizer.getInstance().getLookAndFeel();
		ListStyle st = getPaintStyle();
		int x = getX();
		int y = getY();
		int w = getWidth();
		int box = expanded ? getHeight() - rowsHeight() : getHeight();
		st.paintBackground (g, x, y, w, box);
		Animation arrow = look.getComboImage (isFocused());
		int inner = w - st.getInset (1) - st.getInset (3) - arrow.getWidth();
		int index = getSelectedIndex();
		if (index >= 0 && index < getCount())
		{
			ContentView c = cell (index, isFocused());
			c.setX (x + st.getInset (1));
			c.setY (y + st.getInset (0));
			c.setWidth (inner);
			c.setHeight (box - st.getInset (0) - st.getInset (2));
			g.setFont (c.getPaintStyle().getFontMetrics());
			c.paint (g);
		}
		g.drawImage (arrow, x + w - st.getInset (3) - arrow.getWidth(), y + (box - arrow.getHeight()) / 2);
		if (expanded)
		{
			int ry = y + box;
			for (int i = 0; i < getCount(); i++)
			{
				ContentView c = cell (i, i == index);
				int h = c.getPreferredSize().getHeight();
				c.setX (x);
				c.setY (ry);
				c.setWidth (w);
				c.setHeight (h);
				g.setFont (c.getPaintStyle().getFontMetrics());
				c.paint (g);
				ry += h;
			}
		}
	}

	private int rowsHeight ()
	{
		int rows = 0;
		for (int i = 0; i < getCount(); i++)
			rows += rowHeight (i);
		return rows;
	}

	void scrollToIndex (int index)
	{
		if (! expanded || index < 0 || index >= getCount())
			return;
		int start = getHeight() - rowsHeight();
		for (int i = 0; i < index; i++)
			start += rowHeight (i);
		scrollTo (new Rect (0, start, getWidth(), rowHeight (index)), this);
	}
	/**
	 * While open, up and down move through the choices; while closed they move the focus
	 */
	public void moveSelection (int keyCode)
	{
		if (expanded)
		{
			super.moveSelection (keyCode);
			repaint();
		}
	}

	void onDeactivate ()
	{
		super.onDeactivate();
		setExpanded (false);
	}
	/**
	 * Fire opens the choices, and on an open list takes the selected choice
	 */
	public void handleAction (int keyCode)
	{
		if (DisplayManager.getInstance().getGameAction (keyCode) != Canvas.FIRE)
			return;
		if (! expanded)
			setExpanded (true);
		else
		{
			setExpanded (false);
			fireAction (keyCode);
		}
	}
	/**
	 * A tap on an open list takes the choice under it
	 */
	public void onTouch (int x, int y)
	{
		Keys screen = getComponentForm();
		if (screen != null && screen.getSelectedView() != this)
		{
			screen.setFocus (this);
			return;
		}
		if (expanded)
		{
			int p = y - getScreenY() - (getHeight() - rowsHeight());
			for (int i = 0; i < getCount() && p >= 0; i++)
			{
				int h = rowHeight (i);
				if (p < h)
				{
					setSelectedIndex (i);
					break;
				}
				p -= h;
			}
		}
		handleAction (DisplayManager.getInstance().getKeyCode (Canvas.FIRE));
	}
}

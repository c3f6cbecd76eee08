// Stands in for the bundled widget toolkit's list (a scrollable list of items painted by a cell renderer, moved and fired with the keys).
package app.richtext;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;
import app.richtext.event.SelectListener;
import app.richtext.geom.Dimension;
import app.richtext.geom.Rect;
import app.richtext.list.CellRenderer;
import app.richtext.listener.ScrollListener;
import app.richtext.model.ItemListModel;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;
import app.richtext.res.Resources;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ListView extends ContentView
{
	private ItemListModel model;
	private ScrollListener renderer;
	private final Vector actionListeners = new Vector ();
	private final Vector selectionListeners = new Vector ();
	private final Vector selectListeners = new Vector ();
	private boolean cyclic;
	private boolean smoothScrolling;
	private boolean scrollToSelected = true;
	private boolean borderPainted = true;
	private boolean highlight = true;
	private int columns = 1;
	private int defaultIcon;
	private boolean defaultFlag;
	/**
	 * A horizontal list lays its items on one row (the tab bar of a tab view)
	 */
	boolean horizontal;
	/**
	 * Pixels of a horizontal list scrolled out at the left
	 */
	private int offsetX;

	public ListView (Vector items)
	{
		model = new ItemListModel (items);
		renderer = new CellRenderer (false);
		setStyle (Localizer.getInstance().getStyle ("List"));
		setFocusStyle (Localizer.getInstance().getStyle ("List"));
		setFocusable (true);
		setScrollable (true);
		smoothScrolling = Localizer.getInstance().getLookAndFeel().isDefaultSmoothScrolling();
	}

	public ListView (Object [] items)
	{
		this (toVector (items));
	}

	static Vector toVector (Object [] items)
	{
		Vector v = new Vector ();
		for (int i = 0; i < items.length; i++)
			v.addElement (items [i]);
		return v;
	}

	public ItemListModel getModel ()
	{
		return model;
	}

	public void setModel (ItemListModel model)
	{
		this.model = model;
		scrollY = 0;
		offsetX = 0;
		revalidate();
	}

	public int getCount ()
	{
		return model.size();
	}

	public Object getSelectedItem ()
	{
		int i = model.getSelectedIndex();
		if (i < 0 || i >= model.size())
			return null;
		return model.get (i);
	}

	public int getSelectedIndex ()
	{
		return model.getSelectedIndex();
	}
	/**
	 * Selects the item, scrolls it into view and tells the selection listeners
	 */
	public void setSelectedIndex (int index)
	{
		int old = model.getSelectedIndex();
		model.setSelectedIndex (index);
		scrollToIndex (index);
		if (old != index)
			fireSelectionChanged (old, index);
		repaint();
	}

	public void setRenderer (ScrollListener renderer)
	{
		this.renderer = renderer;
		revalidate();
	}

	ScrollListener getRenderer ()
	{
		return renderer;
	}
	/**
	 * @return the renderer of the rows (the default one is a view)
	 */
	public Object getRow ()
	{
		return renderer;
	}
	/**
	 * Adds a listener told when fire is pressed on the list
	 */
	public void setListener (ActionListener listener)
	{
		if (! actionListeners.contains (listener))
			actionListeners.addElement (listener);
	}

	public void removeActionListener (ActionListener listener)
	{
		actionListeners.removeElement (listener);
	}
	/**
	 * The listener is told each time the selected index changes
	 */
	public void addSelectionListener (ActionListener listener)
	{
		selectionListeners.addElement (listener);
	}

	public void addSelectListener (SelectListener listener)
	{
		selectListeners.addElement (listener);
	}

	public void removeSelectListener (SelectListener listener)
	{
		selectListeners.removeElement (listener);
	}
	/**
	 * @param cyclic whether the selection goes round from the last item to the first
	 */
	public void setCyclic (boolean cyclic)
	{
		this.cyclic = cyclic;
	}

	public void setSmoothScrolling (boolean smooth)
	{
		smoothScrolling = smooth;
	}

	public void setScrollToSelected (boolean scrollToSelected)
	{
		this.scrollToSelected = scrollToSelected;
	}

	public void setBorderPainted (boolean painted)
	{
		borderPainted = painted;
	}
	/**
	 * @param highlight whether the selected row is painted as selected
	 */
	public void setHighlight (boolean highlight)
	{
		this.highlight = highlight;
		repaint();
	}

	public void setColumns (int columns)
	{
		this.columns = columns;
	}

	public void setDefaultIcon (int icon)
	{
		defaultIcon = icon;
	}

	public void setDefaultFlag (boolean flag)
	{
		defaultFlag = flag;
	}
	/**
	 * Measures the rows again after the model changed
	 */
	public void revalidate ()
	{
		setLayoutValid (false);
		if (getSelectedIndex() >= model.size())
			model.setSelectedIndex (model.size() - 1);
		if (getSelectedIndex() < 0 && model.size() > 0)
			model.setSelectedIndex (0);
	}

	ContentView cell (int index, boolean selected)
	{
		ContentView c = renderer.getCellComponent (this, model.get (index), index, selected);
		c.setFocusable (false);
		return c;
	}

	private Dimension cellSize (int index)
	{
		return cell (index, index == model.getSelectedIndex()).getPreferredSize();
	}

	public int getPreferredWidth ()
	{
		int w = 0;
		for (int i = 0; i < model.size(); i++)
		{
			if (horizontal)
				w += cellSize (i).getWidth();
			else
				w = Math.max (w, cellSize (i).getWidth());
		}
		ListStyle st = getStyle();
		return w + st.getInset (1) + st.getInset (3);
	}

	public int getPreferredHeight ()
	{
		int h = 0;
		for (int i = 0; i < model.size(); i++)
		{
			if (horizontal)
				h = Math.max (h, cellSize (i).getHeight());
			else
				h += cellSize (i).getHeight();
		}
		ListStyle st = getStyle();
		return h + st.getInset (0) + st.getInset (2);
	}

	protected Dimension getSize ()
	{
		return new Dimension (getPreferredWidth(), getPreferredHeight());
	}
	/**
	 * Scrolls this list, or the panels around it, so that the item at index is wholly visible
	 */
	void scrollToIndex (int index)
	{
		if (index < 0 || index >= model.size() || getHeight() <= 0)
			return;
		int start = 0;
		for (int i = 0; i < index; i++)
		{
			Dimension d = cellSize (i);
			start += horizontal ? d.getWidth() : d.getHeight();
		}
		Dimension d = cellSize (index);
		if (horizontal)
		{
			int view = getWidth() - getStyle().getInset (1) - getStyle().getInset (3);
			if (start < offsetX)
				offsetX = start;
			else if (start + d.getWidth() > offsetX + view)
				offsetX = start + d.getWidth() - view;
			return;
		}
		scrollTo (new Rect (0, start + getStyle().getInset (0), getWidth(), d.getHeight()), this);
	}

	public void paint (Graphics g)
	{
		Resources look = Localizer.getInstance().getLookAndFeel();
		paintBackground (g);
		ListStyle st = getStyle();
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		int x = getX() + st.getInset (1);
		int y = getY() + st.getInset (0);
		int w = getWidth() - st.getInset (1) - st.getInset (3);
		int h = getHeight() - st.getInset (0) - st.getInset (2);
		boolean bar = ! horizontal && isScrollable();
		int max = getContentSize().getHeight() - getHeight();
		if (scrollY > max)
			scrollY = max > 0 ? max : 0;
		if (bar)
			w -= look.getScrollBarWidth();
		g.clipRect (x, y, w, h);
		int pos = horizontal ? x - offsetX : y - getScrollY();
		for (int i = 0; i < model.size(); i++)
		{
			boolean selected = i == model.getSelectedIndex() && highlight;
			ContentView c = cell (i, selected);
			Dimension d = c.getPreferredSize();
			int size = horizontal ? d.getWidth() : d.getHeight();
			if (horizontal)
			{
				c.setX (pos);
				c.setY (y);
				c.setWidth (size);
				c.setHeight (h);
			}
			else
			{
				c.setX (x);
				c.setY (pos);
				c.setWidth (w);
				c.setHeight (size);
			}
			c.relayout (c.getWidth());
			if (horizontal ? pos + size > x && pos < x + w : pos + size > y && pos < y + h)
			{
				g.setFont (c.getPaintStyle().getFontMetrics());
				c.paint (g);
			}
			pos += size;
		}
		g.setClip (cx, cy, cw, ch);
		if (bar)
			look.paintScrollBar (g, x + w, y, h, getContentSize().getHeight() - st.getInset (0) - st.getInset (2), getScrollY());
	}
	/**
	 * @param x the point on the screen
	 * @return the index of the item there, -1 if none
	 */
	public int getIndexAt (int x, int y)
	{
		int p = horizontal ? x - getScreenX() - getStyle().getInset (1) + offsetX
				: y - getScreenY() - getStyle().getInset (0) + getScrollY();
		if (p < 0)
			return -1;
		for (int i = 0; i < model.size(); i++)
		{
			Dimension d = cellSize (i);
			int size = horizontal ? d.getWidth() : d.getHeight();
			if (p < size)
				return i;
			p -= size;
		}
		return -1;
	}
	/**
	 * Left and right move the selection of a horizontal list
	 */
	public void keyPressed (int keyCode)
	{
		int action = DisplayManager.getInstance().getGameAction (keyCode);
		if (horizontal && (action == Canvas.LEFT || action == Canvas.RIGHT))
			move (action == Canvas.RIGHT ? 1 : -1);
		else
			super.keyPressed (keyCode);
	}
	/**
	 * Up and down move the selection of a vertical list; at its ends the key is left unused
	 */
	public void moveSelection (int keyCode)
	{
		if (horizontal)
			return;
		move (DisplayManager.getInstance().getGameAction (keyCode) == Canvas.DOWN ? 1 : -1);
	}

	private void move (int step)
	{
		if (model.size() == 0)
			return;
		int index = model.getSelectedIndex() + step;
		if (index < 0 || index >= model.size())
		{
			if (! cyclic)
				return;
			index = index < 0 ? model.size() - 1 : 0;
		}
		setSelectedIndex (index);
	}
	/**
	 * Fire tells the action listeners
	 */
	public void handleAction (int keyCode)
	{
		if (DisplayManager.getInstance().getGameAction (keyCode) == Canvas.FIRE)
			fireAction (keyCode);
	}
	/**
	 * A tap selects the item under it
	 */
	public void onTouch (int x, int y)
	{
		int index = getIndexAt (x, y);
		if (index > -1 && index != model.getSelectedIndex())
			setSelectedIndex (index);
		super.onTouch (x, y);
	}

	void fireAction (int keyCode)
	{
		ActionEvent event = new ActionEvent (this, keyCode);
		Vector v = copy (actionListeners);
		for (int i = 0; i < v.size(); i++)
			((ActionListener) v.elementAt (i)).perform (event);
	}

	private void fireSelectionChanged (int old, int index)
	{
		Vector v = copy (selectListeners);
		for (int i = 0; i < v.size(); i++)
			((SelectListener) v.elementAt (i)).onSelect (old, index);
		v = copy (selectionListeners);
		ActionEvent event = new ActionEvent (this, 0);
		for (int i = 0; i < v.size(); i++)
			((ActionListener) v.elementAt (i)).perform (event);
	}

	private static Vector copy (Vector v)
	{
		Vector c = new Vector ();
		for (int i = 0; i < v.size(); i++)
			c.addElement (v.elementAt (i));
		return c;
	}
}

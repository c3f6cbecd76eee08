// Stands in for the bundled widget toolkit's panel (a widget that holds, lays out and scrolls other widgets).
package app.richtext;

import app.richtext.geom.Dimension;
import app.richtext.geom.Rect;
import app.richtext.layout.BoxLayout;
import app.richtext.layout.Layout;
import app.richtext.res.ListStyle;

import java.util.Vector;

public class Panel extends ContentView
{
	private final Vector children = new Vector();
	private final Vector constraints = new Vector();
	private Layout layout;
	private boolean scrollVisible = true;
	private boolean dirty;

	public Panel ()
	{
		this (new BoxLayout (2));
	}

	public Panel (Layout layout)
	{
		this.layout = layout;
		setKey ("Container");
		setFocusable (false);
	}

	public void setLayout (Layout layout)
	{
		this.layout = layout;
		setLayoutValid (false);
	}

	// ---- children

	public void add (ContentView view)
	{
		add (null, view);
	}

	public void add (Object constraint, ContentView view)
	{
		insert (children.size(), constraint, view);
	}

	public void addComponent (int index, ContentView view)
	{
		insert (index, null, view);
	}

	void insert (int index, Object constraint, ContentView view)
	{
		if (view.parent != null)
			view.parent.removeItem (view);
		if (index > children.size())
			index = children.size();
		children.insertElementAt (view, index);
		constraints.insertElementAt (constraint == null ? "" : constraint, index);
		view.parent = this;
		setLayoutValid (false);
	}

	public void removeItem (ContentView view)
	{
		int i = children.indexOf (view);
		if (i < 0)
			return;
		Keys screen = getComponentForm();
		if (screen != null)
			screen.removing (view);
		children.removeElementAt (i);
		constraints.removeElementAt (i);
		view.parent = null;
		setLayoutValid (false);
	}

	public void clearContent ()
	{
		while (children.size() > 0)
			removeItem ((ContentView) children.lastElement());
		scrollY = 0;
	}
	/**
	 * Puts a view in the place of another
	 * @param transition the effect shown, none here
	 */
	public void replace (ContentView old, ContentView view, Object transition)
	{
		int i = children.indexOf (old);
		if (i < 0)
			return;
		Object constraint = constraints.elementAt (i);
		Keys screen = getComponentForm();
		boolean hadFocus = screen != null && screen.focused != null && isInside (old, screen.focused);
		removeItem (old);
		insert (i, constraint, view);
		if (hadFocus)
			screen.setFocus (view);
		repaint();
	}

	private static boolean isInside (ContentView ancestor, ContentView view)
	{
		for (ContentView v = view; v != null; v = v.parent)
			if (v == ancestor)
				return true;
		return false;
	}

	public ContentView getItem (int index)
	{
		return (ContentView) children.elementAt (index);
	}

	public int getComponentCount ()
	{
		return children.size();
	}
	/**
	 * @return the place given with the view, for the layout
	 */
	public Object getConstraint (int index)
	{
		return constraints.elementAt (index);
	}
	/**
	 * @param x, y a point on the screen
	 * @return the innermost visible view at the point, this panel if no child is there
	 */
	public ContentView findAt (int x, int y)
	{
		for (int i = children.size() - 1; i >= 0; i--)
		{
			ContentView c = getItem (i);
			if (c.isVisible() && c.contains (x, y))
			{
				if (c instanceof Panel)
					return ((Panel) c).findAt (x, y);
				return c;
			}
		}
		return this;
	}

	// ---- flags

	public void setDirty (boolean dirty)
	{
		this.dirty = dirty;
	}

	public boolean isDirty ()
	{
		return dirty;
	}

	public void setScrollVisible (boolean visible)
	{
		this.scrollVisible = visible;
	}

	// ---- layout

	protected Dimension getSize ()
	{
		Dimension d = layout.getPreferredSize (this);
		ListStyle st = getStyle();
		return new Dimension (d.getWidth() + st.getInset (1) + st.getInset (3),
				d.getHeight() + st.getInset (0) + st.getInset (2));
	}
	/**
	 * Lays the children out in the bounds of the panel at the width, and so the children's children;
	 * the panel then measures them
	 */
	public void relayout (int width)
	{
		super.relayout (width);
		ListStyle st = getStyle();
		int w = width - st.getInset (1) - st.getInset (3);
		int h = height - st.getInset (0) - st.getInset (2);
		layout.layoutContainer (this, st.getInset (1), st.getInset (0), w, h);
		int max = getContentSize().getHeight() - height;
		if (scrollY > max)
			scrollY = max > 0 ? max : 0;
	}

	void doLayout ()
	{
		relayout (width);
	}

	public Dimension getContentSize ()
	{
		return getSize();
	}

	public void resetScroll ()
	{
		scrollY = 0;
		repaint();
	}

	public void ensureVisible (ContentView view)
	{
		if (view == null || view.parent == null)
			return;
		Keys screen = getComponentForm();
		if (screen != null && ! screen.isLayoutValid())
			screen.layoutScreen();
		view.parent.scrollTo (new Rect (view.x, view.y, view.width, view.height), view.parent);
	}
	/**
	 * Takes every view out of the panel, and the focus with them, for the caller to build it again
	 */
	public void resetFocus ()
	{
		clearContent();
	}
	/**
	 * Adds the visible views that take the focus, in order
	 */
	void collectFocusable (Vector v)
	{
		for (int i = 0; i < children.size(); i++)
		{
			ContentView c = getItem (i);
			if (! c.isVisible())
				continue;
			if (c.isFocusable())
				v.addElement (c);
			else if (c instanceof Panel)
				((Panel) c).collectFocusable (v);
		}
	}

	// ---- painting

	public void paint (Graphics g)
	{
		paintBackground (g);
		ListStyle st = getStyle();
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect (x + st.getMargin (1), y + st.getMargin (0), width - st.getMargin (1) - st.getMargin (3),
				height - st.getMargin (0) - st.getMargin (2));
		g.translate (x - scrollX, y - scrollY);
		for (int i = 0; i < children.size(); i++)
		{
			ContentView c = getItem (i);
			if (! c.isVisible())
				continue;
			if (! Rect.intersects (c.x, c.y, c.width, c.height, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()))
				continue;
			g.setFont (c.getPaintStyle().getFontMetrics());
			c.paint (g);
		}
		g.translate (scrollX - x, scrollY - y);
		g.setClip (cx, cy, cw, ch);
		if (scrollVisible && isScrollable())
			paintScrollbar (g);
	}

	private void paintScrollbar (Graphics g)
	{
		int content = getContentSize().getHeight();
		if (content <= 0 || height <= 0)
			return;
		int bar = height * height / content;
		if (bar < 6)
			bar = 6;
		int top = (height - bar) * scrollY / (content - height);
		g.setColor (0xCCCCCC);
		g.fillRect (x + width - 3, y, 3, height);
		g.setColor (0x666666);
		g.fillRect (x + width - 3, y + top, 3, bar);
	}
}

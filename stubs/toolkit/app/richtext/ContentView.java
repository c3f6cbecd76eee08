// Stands in for the bundled widget toolkit's base of every visible widget (bounds, style, focus, keys, painting).
package app.richtext;

import app.richtext.anim.Animatable;
import app.richtext.event.FocusListener;
import app.richtext.geom.Dimension;
import app.richtext.geom.Rect;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ContentView implements Animatable
{
	/** Bounds, relative to the parent's top left corner */
	int x;
	int y;
	int width;
	int height;
	/** The size set by the caller, -1 where the view measures itself */
	private int preferredWidth = -1;
	private int preferredHeight = -1;
	Panel parent;
	private ListStyle style;
	private ListStyle focusStyle;
	/** A view takes the focus unless turned off, as labels and panels do */
	private boolean focusable = true;
	private boolean visible = true;
	private boolean focused;
	private boolean selected;
	private boolean editable = true;
	private boolean scrollingEnabled;
	private boolean layoutValid;
	private Hashtable properties;
	private Vector focusListeners;
	/** Content scrolled out at the left and top, for a view that scrolls itself */
	int scrollX;
	int scrollY;
	/** Set when a key handler repaints or scrolls, the key then stays with this view */
	boolean keyUsed;

	public ContentView ()
	{
		style = Localizer.getInstance().getStyle ("Label");
		focusStyle = Localizer.getInstance().getFocusStyle ("Label");
	}

	// ---- style

	public ListStyle getStyle ()
	{
		return style;
	}

	public void setStyle (ListStyle style)
	{
		this.style = style;
		setLayoutValid (false);
	}

	public ListStyle getFocusStyle ()
	{
		return focusStyle;
	}

	public void setFocusStyle (ListStyle style)
	{
		this.focusStyle = style;
	}
	/**
	 * Takes the style and the focus style of the theme's style name
	 */
	public void setKey (String key)
	{
		style = Localizer.getInstance().getStyle (key);
		focusStyle = Localizer.getInstance().getFocusStyle (key);
		setLayoutValid (false);
	}
	/**
	 * @return the style the view is painted with now
	 */
	public ListStyle getPaintStyle ()
	{
		if (focused && focusStyle != null)
			return focusStyle;
		return style;
	}

	/**
	 * Kept for the callers: a focused view is painted in its focus style, which they set
	 */
	public void setFocusPainted (boolean painted)
	{
	}

	// ---- bounds

	public int getX ()
	{
		return x;
	}

	public int getY ()
	{
		return y;
	}

	public int getWidth ()
	{
		return width;
	}

	public int getHeight ()
	{
		return height;
	}

	public void setX (int x)
	{
		this.x = x;
	}

	public void setY (int y)
	{
		this.y = y;
	}

	public void setWidth (int width)
	{
		this.width = width;
	}

	public void setHeight (int height)
	{
		this.height = height;
	}
	/**
	 * Sets the preferred size; the layouts give the view this size
	 */
	public void setSize (Dimension size)
	{
		preferredWidth = size.getWidth();
		preferredHeight = size.getHeight();
		setLayoutValid (false);
	}

	public Dimension getPreferredSize ()
	{
		if (preferredWidth >= 0 && preferredHeight >= 0)
			return new Dimension (preferredWidth, preferredHeight);
		Dimension d = getSize();
		if (preferredWidth >= 0)
			d.setWidth (preferredWidth);
		if (preferredHeight >= 0)
			d.setHeight (preferredHeight);
		return d;
	}
	/**
	 * Measures the content with the insets of the style; views with content override it
	 */
	protected Dimension getSize ()
	{
		ListStyle st = getStyle();
		return new Dimension (st.getInset (1) + st.getInset (3), st.getInset (0) + st.getInset (2));
	}

	public int getPreferredWidth ()
	{
		return getPreferredSize().getWidth();
	}

	public int getPreferredHeight ()
	{
		return getPreferredSize().getHeight();
	}

	public void setPadding (int padding)
	{
		getStyle().setPadding (padding, padding, padding, padding);
		setLayoutValid (false);
	}

	public Dimension getContentSize ()
	{
		return getPreferredSize();
	}

	public int getScreenX ()
	{
		if (parent == null)
			return x;
		return parent.getScreenX() - parent.getScrollX() + x;
	}

	public int getScreenY ()
	{
		if (parent == null)
			return y;
		return parent.getScreenY() - parent.getScrollY() + y;
	}
	/**
	 * @param x, y a point on the screen
	 */
	public boolean contains (int x, int y)
	{
		int sx = getScreenX();
		int sy = getScreenY();
		return visible && x >= sx && y >= sy && x < sx + width && y < sy + height;
	}

	public Panel getParent ()
	{
		return parent;
	}
	/**
	 * @return the screen or dialog the view is on, null if none
	 */
	public Keys getComponentForm ()
	{
		ContentView v = this;
		while (v.parent != null)
			v = v.parent;
		if (v instanceof Keys)
			return (Keys) v;
		return null;
	}

	// ---- layout

	/**
	 * Called with the width the layout gave the view
	 */
	public void relayout (int width)
	{
		layoutValid = true;
	}

	public void setLayoutValid (boolean valid)
	{
		layoutValid = valid;
		if (! valid)
		{
			Keys screen = getComponentForm();
			if (screen != null && screen != this)
				screen.setLayoutValid (false);
		}
	}

	public boolean isLayoutValid ()
	{
		return layoutValid;
	}
	/**
	 * Lays the screen of the view out again and repaints it
	 */
	public void layout ()
	{
		setLayoutValid (false);
		repaint();
	}

	// ---- flags

	public void setVisible (boolean visible)
	{
		this.visible = visible;
		setLayoutValid (false);
	}

	public boolean isVisible ()
	{
		return visible;
	}

	public void setFocusable (boolean focusable)
	{
		this.focusable = focusable;
	}

	public boolean isFocusable ()
	{
		return focusable;
	}

	public boolean isFocused ()
	{
		return focused;
	}

	public void setSelected (boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected ()
	{
		return selected;
	}

	public void setEditable (boolean editable)
	{
		this.editable = editable;
	}

	public boolean isEditable ()
	{
		return editable;
	}

	public void setScrollable (boolean scrollable)
	{
		this.scrollingEnabled = scrollable;
	}

	public boolean isScrollingEnabled ()
	{
		return scrollingEnabled;
	}

	public void setTitle (String title)
	{
	}

	// ---- properties

	public void putClientProperty (String key, Object value)
	{
		if (properties == null)
			properties = new Hashtable();
		if (value == null)
			properties.remove (key);
		else
			properties.put (key, value);
	}

	public Object getClientProperty (String key)
	{
		if (properties == null)
			return null;
		return properties.get (key);
	}

	// ---- focus

	public void addFocusListener (FocusListener listener)
	{
		if (focusListeners == null)
			focusListeners = new Vector();
		if (! focusListeners.contains (listener))
			focusListeners.addElement (listener);
	}

	public void removeFocusListener (FocusListener listener)
	{
		if (focusListeners != null)
			focusListeners.removeElement (listener);
	}
	/**
	 * Called by the screen when the view gains or loses the focus
	 */
	void setFocused (boolean focused)
	{
		if (this.focused == focused)
			return;
		this.focused = focused;
		if (focused)
			onActivate();
		else
			onDeactivate();
		if (focusListeners != null)
		{
			Vector v = new Vector();
			for (int i = 0; i < focusListeners.size(); i++)
				v.addElement (focusListeners.elementAt (i));
			for (int i = 0; i < v.size(); i++)
			{
				if (focused)
					((FocusListener) v.elementAt (i)).onFocus (this);
				else
					((FocusListener) v.elementAt (i)).onBlur (this);
			}
		}
	}

	void onActivate ()
	{
	}

	void onDeactivate ()
	{
	}

	void onReset ()
	{
	}

	// ---- scrolling

	public int getScrollX ()
	{
		return scrollX;
	}

	public int getScrollY ()
	{
		return scrollY;
	}

	/**
	 * @return true if the content is higher than the view and the view scrolls it
	 */
	public boolean isScrollable ()
	{
		return scrollingEnabled && getContentSize().getHeight() > height;
	}

	public boolean hasScrollbar ()
	{
		return isScrollable();
	}

	public boolean isScrollbarPressed ()
	{
		return false;
	}
	/**
	 * Makes a rectangle of the content of view visible
	 * @param rect relative to the top left corner of view's content
	 */
	public void scrollTo (Rect rect, ContentView view)
	{
		keyUsed = true;
		if (view == this && isScrollable())
		{
			int max = getContentSize().getHeight() - height;
			int sy = scrollY;
			if (rect.getY() < sy)
				sy = rect.getY();
			else if (rect.getY() + rect.getHeight() > sy + height)
				sy = rect.getY() + rect.getHeight() - height;
			if (sy > max)
				sy = max;
			if (sy < 0)
				sy = 0;
			scrollY = sy;
			repaint();
			return;
		}
		if (parent != null)
			parent.scrollTo (new Rect (x + rect.getX(), y + rect.getY(), rect.getWidth(), rect.getHeight()), parent);
	}

	public void dragScrollbar (int x, int y)
	{
		int max = getContentSize().getHeight() - height;
		if (max <= 0 || height <= 0)
			return;
		int sy = (y - getScreenY()) * max / height;
		scrollY = sy < 0 ? 0 : (sy > max ? max : sy);
		repaint();
	}

	// ---- keys and pointer

	/**
	 * Up and down move the selection inside the view; if the view does not use the key,
	 * the focus goes to the previous or next view of the screen
	 */
	public void keyPressed (int keyCode)
	{
		int action = DisplayManager.getInstance().getGameAction (keyCode);
		if (action != Canvas.UP && action != Canvas.DOWN)
			return;
		keyUsed = false;
		moveSelection (keyCode);
		Keys screen = getComponentForm();
		if (! keyUsed && screen != null)
			screen.moveFocus (action == Canvas.DOWN ? 1 : -1);
	}

	public void keyReleased (int keyCode)
	{
		handleAction (keyCode);
	}
	/**
	 * Moves the selection inside the view; the view repaints or scrolls if it used the key
	 */
	public void moveSelection (int keyCode)
	{
	}
	/**
	 * Handles a released key; fire activates the view
	 */
	public void handleAction (int keyCode)
	{
	}

	public void pointerPressed (int x, int y)
	{
	}

	public void pointerReleased (int x, int y)
	{
		onTouch (x, y);
	}

	public void pointerDragged (int x, int y)
	{
		onDrag (x, y);
	}
	/**
	 * A tap on the view, x and y on the screen
	 */
	public void onTouch (int x, int y)
	{
		Keys screen = getComponentForm();
		if (focusable && screen != null && screen.getSelectedView() != this)
			screen.setFocus (this);
		else
			handleAction (DisplayManager.getInstance().getKeyCode (Canvas.FIRE));
	}

	public void onDrag (int x, int y)
	{
	}

	// ---- painting

	public boolean animate ()
	{
		return false;
	}

	public void repaint ()
	{
		keyUsed = true;
		Keys screen = getComponentForm();
		if (screen != null)
			screen.repaint();
	}
	/**
	 * Paints the view at getX(), getY() in its parent's coordinates
	 */
	public void paint (Graphics g)
	{
		paintBackground (g);
	}

	void paintBackground (Graphics g)
	{
		getPaintStyle().paintBackground (g, x, y, width, height);
	}
}

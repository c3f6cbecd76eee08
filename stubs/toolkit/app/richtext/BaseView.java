// Stands in for the bundled widget toolkit's dialog (a screen shown in a box over the current screen).
package app.richtext;

import app.richtext.effect.LayoutHints;
import app.richtext.geom.Dimension;
import app.richtext.geom.Rect;

public class BaseView extends Keys
{
	/** The content pane of the dialog */
	protected MenuContainer container;
	/** The dialog itself, as the root of its views */
	protected final BaseView root;
	/** The screen whose menu this dialog is, null for other dialogs */
	Keys owner;
	private boolean showing;
	private Rect bounds;
	private LayoutHints transition;
	private final Areas areas;

	public BaseView ()
	{
		super (null);
		container = (MenuContainer) getContentPane();
		root = this;
		areas = new Areas (this);
		getStyle().setBorderWidth (1);
		getStyle().setBorderColor (0x555555);
	}

	Panel createContentPane ()
	{
		MenuContainer p = new MenuContainer();
		p.getStyle().setBackgroundColor (-1);
		p.getStyle().setPadding (0, 0, 0, 0);
		return p;
	}

	public void show ()
	{
		showing = true;
		setLayoutValid (false);
		DisplayManager.getInstance().showDialog (this);
	}
	/**
	 * Shows the dialog with margins to the screen's edges
	 * @return the command chosen; null, as the dialog runs its commands when they are chosen
	 */
	public Command showAt (int top, int bottom, int left, int right, boolean includeTitle)
	{
		int w = DisplayManager.getInstance().getDisplayWidth();
		int h = DisplayManager.getInstance().getDisplayHeight();
		bounds = new Rect (left, top, w - left - right, h - top - bottom);
		if (! includeTitle)
			hideTitleBar();
		show();
		return null;
	}

	public void close ()
	{
		if (! showing)
			return;
		showing = false;
		DisplayManager.getInstance().closeDialog (this);
		if (owner != null)
			owner.menuClosed (this);
	}

	public boolean isShown ()
	{
		return showing;
	}

	/**
	 * Marks an area of the screen to be painted again, as a menu comes back over the submenu that covered it;
	 * the stand-in paints the whole screen
	 */
	public void setBounds (Rect area)
	{
		repaint();
	}

	public void setTransition (LayoutHints transition)
	{
		this.transition = transition;
	}

	public LayoutHints getTransition ()
	{
		return transition;
	}

	public Areas getAreas ()
	{
		return areas;
	}
	/**
	 * Forgets the pointer press in progress
	 */
	public void cancelTouch ()
	{
	}

	public int getWidth ()
	{
		return width;
	}

	public int getHeight ()
	{
		return height;
	}

	void setBounds ()
	{
		int w = DisplayManager.getInstance().getDisplayWidth();
		int h = DisplayManager.getInstance().getDisplayHeight();
		if (bounds != null)
		{
			x = bounds.getX();
			y = bounds.getY();
			width = bounds.getWidth();
			height = bounds.getHeight();
			// the soft keys are on the screen's bar: a box that ends above it leaves out their room
			if (softKeyBar.isVisible() && y + height < h)
				height -= softKeyBar.getBarHeight();
			return;
		}
		// a box centred on the screen, as high as its content
		width = w - 16;
		x = 8;
		height = h;
		doLayout();
		height = getSize().getHeight() + 2;
		if (height > h - 16)
			height = h - 16;
		y = (h - height) / 2;
	}

	void doLayout ()
	{
		super.doLayout();
		// the soft keys of the dialog take the screen's soft-key bar, over the labels of the screen below
		if (softKeyBar.isVisible())
		{
			softKeyBar.x = -x;
			softKeyBar.y = DisplayManager.getInstance().getDisplayHeight() - y - softKeyBar.height;
			softKeyBar.width = DisplayManager.getInstance().getDisplayWidth();
			softKeyBar.doLayout();
			Panel content = getContentPane();
			content.height = Math.min (height, softKeyBar.y) - content.y;
			content.doLayout();
		}
	}

	public void paint (Graphics g)
	{
		super.paint (g);
		if (softKeyBar.isVisible())
		{
			g.translate (x, y);
			softKeyBar.paint (g);
			g.translate (-x, -y);
		}
	}

	protected Dimension getSize ()
	{
		Dimension d = super.getSize();
		d.setWidth (width);
		if (softKeyBar.isVisible())
			d.setHeight (d.getHeight() - softKeyBar.height);
		return d;
	}

	public void pointerReleased (int x, int y)
	{
		onTouch (x, y);
	}
	/**
	 * A tap on the screen while the dialog is shown
	 */
	public void onTouch (int x, int y)
	{
		super.pointerReleased (x, y);
	}
}

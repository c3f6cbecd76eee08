// Stands in for the bundled widget toolkit's screen (title bar, content pane and soft-key command bar with its menu).
package app.richtext;

import app.richtext.anim.Animatable;
import app.richtext.effect.LayoutHints;
import app.richtext.event.ActionEvent;
import app.richtext.geom.Dimension;
import app.richtext.layout.BorderLayout;
import app.richtext.layout.BoxLayout;
import app.richtext.layout.Layout;
import app.richtext.model.ItemListModel;
import app.richtext.listener.ScrollListener;
import app.richtext.res.Localizer;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class Keys extends Panel
{
	public static final int LEFT_SOFT_KEY = -6;
	public static final int RIGHT_SOFT_KEY = -7;
	public static final int SELECT = -5;

	private final TextLabel titleBar;
	private final Panel contentPane;
	protected MenuBar softKeyBar;
	/** The view that has the focus */
	public ContentView focused;
	private final Vector commands = new Vector();
	private Command rightCommand;
	private boolean wrapAround = true;
	private boolean animated;
	private ScrollListener menuRenderer;
	private LayoutHints showTransition;
	private LayoutHints hideTransition;
	/** The open soft-key menu */
	private BaseView menu;
	private final Vector animatables = new Vector();

	public Keys ()
	{
		this (null);
	}

	public Keys (String title)
	{
		super (new BorderLayout());
		setKey ("Form");
		if (getStyle().getBackgroundColor() < 0)
			getStyle().setBackgroundColor (0xFFFFFF);
		getStyle().setPadding (0, 0, 0, 0);
		titleBar = new TextLabel (title);
		titleBar.setKey ("Title");
		titleBar.getStyle().setBackgroundColor (ThemeColor.getBackground());
		titleBar.getStyle().setForeground (0xFFFFFF);
		titleBar.setAlignment (4);
		titleBar.setVisible (title != null);
		contentPane = createContentPane();
		contentPane.setScrollable (true);
		softKeyBar = new MenuBar();
		insert (0, "North", titleBar);
		insert (1, "Center", contentPane);
		insert (2, "South", softKeyBar);
	}

	Panel createContentPane ()
	{
		Panel p = new Panel (new BoxLayout (2));
		p.getStyle().setBackgroundColor (-1);
		p.getStyle().setPadding (0, 0, 0, 0);
		return p;
	}

	// ---- parts

	public void setTitle (String title)
	{
		titleBar.setText (title);
		titleBar.setVisible (title != null);
	}

	public TextLabel getTitleBar ()
	{
		return titleBar;
	}

	public Panel getContentPane ()
	{
		return contentPane;
	}

	public MenuBar getMenuBar ()
	{
		return softKeyBar;
	}

	public void hideTitleBar ()
	{
		titleBar.setVisible (false);
	}

	public void hideMenuBar ()
	{
		softKeyBar.setVisible (false);
	}

	public void setFullScreen (boolean fullScreen)
	{
		titleBar.setVisible (! fullScreen && titleBar.getText() != null);
	}

	// ---- content

	public void add (Object constraint, ContentView view)
	{
		contentPane.add (constraint, view);
	}

	public void addComponent (int index, ContentView view)
	{
		contentPane.addComponent (index, view);
	}

	public void removeItem (ContentView view)
	{
		contentPane.removeItem (view);
	}

	public void setLayout (Layout layout)
	{
		if (contentPane != null)
			contentPane.setLayout (layout);
	}

	public void clearContent ()
	{
		contentPane.clearContent();
	}

	public void setScrollable (boolean scrollable)
	{
		if (contentPane != null)
			contentPane.setScrollable (scrollable);
	}

	public void setWrapAround (boolean wrapAround)
	{
		this.wrapAround = wrapAround;
	}

	public void setAnimated (boolean animated)
	{
		this.animated = animated;
	}

	public void setTransitions (LayoutHints in, LayoutHints out)
	{
		showTransition = in;
		hideTransition = out;
	}

	public void setScrollListener (ScrollListener renderer)
	{
		menuRenderer = renderer;
	}

	// ---- focus

	/**
	 * @return the views of the content pane that take the focus, in order
	 */
	public Vector getItems ()
	{
		Vector v = new Vector();
		contentPane.collectFocusable (v);
		return v;
	}

	public int indexOfItem (ContentView view)
	{
		return getItems().indexOf (view);
	}

	public ContentView getLastItem ()
	{
		Vector v = getItems();
		if (v.size() == 0)
			return null;
		return (ContentView) v.lastElement();
	}

	public ContentView getSelectedView ()
	{
		return focused;
	}

	public void setFocus (ContentView view)
	{
		if (view == focused)
			return;
		ContentView old = focused;
		focused = view;
		if (old != null)
			old.setFocused (false);
		if (view != null)
		{
			view.setFocused (true);
			ensureVisible (view);
		}
		repaint();
	}

	public void setFocusIndex (int index)
	{
		Vector v = getItems();
		if (index >= 0 && index < v.size())
			setFocus ((ContentView) v.elementAt (index));
	}
	/**
	 * Moves the focus to the next (1) or previous (-1) view; scrolls the content if there is none
	 */
	void moveFocus (int direction)
	{
		Vector v = getItems();
		int i = v.indexOf (focused);
		int next = i + direction;
		if (i < 0)
			next = direction > 0 ? 0 : v.size() - 1;
		if (next < 0 || next >= v.size())
		{
			if (scrollContent (direction))
				return;
			if (! wrapAround || v.size() == 0)
				return;
			next = next < 0 ? v.size() - 1 : 0;
		}
		ContentView view = (ContentView) v.elementAt (next);
		// a long view in the way is scrolled through first
		if (i >= 0 && ! isOnScreen (view) && scrollContent (direction) && ! isOnScreen (view))
			return;
		setFocus (view);
	}

	private boolean isOnScreen (ContentView view)
	{
		int top = contentPane.getScreenY();
		int sy = view.getScreenY();
		return sy + view.getHeight() > top && sy < top + contentPane.getHeight();
	}
	/**
	 * @return true if the content pane scrolled
	 */
	private boolean scrollContent (int direction)
	{
		if (! contentPane.isScrollable())
			return false;
		int max = contentPane.getContentSize().getHeight() - contentPane.getHeight();
		int step = contentPane.getHeight() / 3;
		int sy = contentPane.scrollY + direction * step;
		if (sy > max)
			sy = max;
		if (sy < 0)
			sy = 0;
		if (sy == contentPane.scrollY)
			return false;
		contentPane.scrollY = sy;
		repaint();
		return true;
	}
	/**
	 * Called before a view leaves the screen
	 */
	void removing (ContentView view)
	{
		for (ContentView v = focused; v != null; v = v.parent)
		{
			if (v == view)
			{
				focused.setFocused (false);
				focused = null;
				return;
			}
		}
	}
	/**
	 * @return the open menu if any, else the focused view, else the content pane
	 */
	public ContentView getActiveComponent ()
	{
		if (menu != null && menu.isShown())
			return menu;
		if (focused != null)
			return focused;
		return contentPane;
	}

	// ---- commands

	public void addCommand (Command command)
	{
		// a command of the same kind and label as one the screen has is not added again
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = (Command) commands.elementAt (i);
			if (c.getClass() == command.getClass() && String.valueOf (c.getName()).equals (String.valueOf (command.getName())))
				return;
		}
		commands.addElement (command);
		updateSoftKeys();
	}

	public void addCommand (Command command, int index)
	{
		if (index > commands.size())
			index = commands.size();
		if (index < 0)
			index = 0;
		commands.insertElementAt (command, index);
		updateSoftKeys();
	}

	public void setRightCommand (Command command)
	{
		rightCommand = command;
		updateSoftKeys();
	}

	public Command getCommand (int index)
	{
		if (index < 0 || index >= commands.size())
			return null;
		return (Command) commands.elementAt (index);
	}

	public void removeCommand (int index)
	{
		if (index >= 0 && index < commands.size())
			commands.removeElementAt (index);
		updateSoftKeys();
	}

	public void clearCommands ()
	{
		commands.removeAllElements();
		rightCommand = null;
		updateSoftKeys();
	}

	public void refreshCommand (Command command)
	{
		updateSoftKeys();
	}

	private Vector menuCommands ()
	{
		Vector v = new Vector();
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = (Command) commands.elementAt (i);
			if (c.visible && c.enabled)
				v.addElement (c);
		}
		return v;
	}

	private Command leftCommand ()
	{
		Vector v = menuCommands();
		if (v.size() == 1 || (v.size() == 2 && rightCommand == null))
			return (Command) v.elementAt (0);
		return null;
	}

	private Command rightCommand ()
	{
		if (rightCommand != null)
			return rightCommand;
		Vector v = menuCommands();
		if (v.size() == 2)
			return (Command) v.elementAt (1);
		return null;
	}

	void updateSoftKeys ()
	{
		Command left = leftCommand();
		Command right = rightCommand();
		String leftText = null;
		if (left != null)
			leftText = left.getName();
		else if (commands.size() > 0)
			leftText = Localizer.getInstance().get ("menu", "菜单");
		softKeyBar.setLabels (leftText, right == null ? null : right.getName());
		repaint();
	}

	static void run (Command command)
	{
		if (command != null && command.enabled)
			command.perform (new ActionEvent (command));
	}

	private void leftSoftKey ()
	{
		Command left = leftCommand();
		if (left != null)
			runSoftKey (left);
		else if (commands.size() > 0)
			showMenu();
	}

	private void rightSoftKey ()
	{
		runSoftKey (rightCommand());
	}
	/**
	 * A command that leaves its dialog on top (a plain one, or one that only acts or shows the screen below)
	 * ends the dialog, and the menus it was opened from
	 */
	private void runSoftKey (Command command)
	{
		run (command);
		if (command != null && this instanceof BaseView)
			DisplayManager.getInstance().endDialog ((BaseView) this);
	}

	// ---- the soft-key menu

	private void showMenu ()
	{
		ListView list = createMenuList (new Vector());
		// the rows follow the commands: a screen's openMenu may still show or hide some
		list.setModel (new ItemListModel (null)
		{
			public int size ()
			{
				return menuCommands().size();
			}

			public Object get (int index)
			{
				return menuCommands().elementAt (index);
			}
		});
		TextClickHandler view = new TextClickHandler (this);
		view.container.add ("Center", list);
		view.container.commandButton = list;
		view.addCommand (new MenuCommand (Localizer.getInstance().get ("cancel", "取消"), view, null));
		view.addCommand (new MenuCommand (Localizer.getInstance().get ("select", "选择"), view, list));
		view.owner = this;
		menu = view;
		run (openMenu (view));
	}

	protected ListView createMenuList (Vector items)
	{
		ListView list = new ListView (items);
		list.setStyle (Localizer.getInstance().getStyle ("CommandList"));
		list.setFocusStyle (Localizer.getInstance().getStyle ("CommandList"));
		if (menuRenderer != null)
			list.setRenderer (menuRenderer);
		list.setFocusable (true);
		return list;
	}
	/**
	 * Shows the menu at the bottom left
	 * @return the command chosen, null here since the menu runs it when chosen
	 */
	protected Command openMenu (BaseView view)
	{
		ListView list = (ListView) view.container.commandButton;
		list.setListener (new MenuCommand (null, view, list));
		int w = getWidth();
		int h = getHeight();
		int menuWidth = Math.max (list.getPreferredWidth() + 8, w / 2);
		if (menuWidth > w)
			menuWidth = w;
		int menuHeight = list.getPreferredHeight() + softKeyBar.getHeight();
		int top = h - menuHeight;
		if (top < 0)
			top = 0;
		return view.showAt (top, 0, 0, w - menuWidth, false);
	}

	/**
	 * @return the focused drop-down box if it is open, else null
	 */
	public ContentView getOpenMenu ()
	{
		if (focused instanceof MenuListener && ((MenuListener) focused).isExpanded())
			return focused;
		return null;
	}

	public BaseView getMenu ()
	{
		if (menu != null && menu.isShown())
			return menu;
		return null;
	}
	/**
	 * Closes the open menu
	 */
	protected void closeMenu ()
	{
		if (menu != null)
			menu.close();
	}
	/**
	 * Called when the soft-key menu closes
	 */
	protected void onMenuHidden ()
	{
	}

	void menuClosed (BaseView view)
	{
		if (view == menu)
		{
			menu = null;
			onMenuHidden();
		}
	}
	/**
	 * Called when the screen is on top again after a dialog or the text box
	 */
	protected void onRestore ()
	{
	}

	// ---- showing

	public void show ()
	{
		DisplayManager.getInstance().setCurrent (this);
	}

	public boolean isShown ()
	{
		return DisplayManager.getInstance().isOnTop (this);
	}

	public void repaint ()
	{
		if (DisplayManager.getInstance().isOnTop (this))
			DisplayManager.getInstance().repaint();
	}

	public int getWidth ()
	{
		return DisplayManager.getInstance().getDisplayWidth();
	}

	public int getHeight ()
	{
		return DisplayManager.getInstance().getDisplayHeight();
	}
	/**
	 * Lays the screen out in its bounds
	 */
	void layoutScreen ()
	{
		setLayoutValid (true);
		setBounds();
		doLayout();
		if (focused == null || focused.getComponentForm() != this || ! focused.isVisible())
		{
			focused = null;
			Vector v = getItems();
			if (v.size() > 0)
			{
				focused = (ContentView) v.elementAt (0);
				focused.setFocused (true);
			}
		}
	}

	void setBounds ()
	{
		x = 0;
		y = 0;
		width = getWidth();
		height = getHeight();
	}

	void doLayout ()
	{
		int top = 0;
		int bottom = height;
		if (titleBar.isVisible())
		{
			titleBar.x = 0;
			titleBar.y = 0;
			titleBar.width = width;
			titleBar.height = titleBar.getPreferredSize().getHeight();
			top = titleBar.height;
		}
		if (softKeyBar.isVisible())
		{
			int h = softKeyBar.getBarHeight();
			softKeyBar.x = 0;
			softKeyBar.y = height - h;
			softKeyBar.width = width;
			softKeyBar.height = h;
			softKeyBar.doLayout();
			bottom = softKeyBar.y;
		}
		contentPane.x = 0;
		contentPane.y = top;
		contentPane.width = width;
		contentPane.height = bottom - top < 0 ? 0 : bottom - top;
		contentPane.relayout (width);
	}

	protected Dimension getSize ()
	{
		int h = contentPane.getPreferredSize().getHeight();
		if (titleBar.isVisible())
			h += titleBar.getPreferredSize().getHeight();
		if (softKeyBar.isVisible())
			h += softKeyBar.getBarHeight();
		return new Dimension (getWidth(), h);
	}
	/**
	 * Lays out (if needed) and paints the screen
	 */
	void paintScreen (Graphics g)
	{
		if (! isLayoutValid())
			layoutScreen();
		g.setFont (getStyle().getFontMetrics());
		paint (g);
		// views that run on the screen's animation loop without a parent float over it
		for (int i = 0; i < animatables.size(); i++)
		{
			Object a = animatables.elementAt (i);
			if (a instanceof ContentView && ((ContentView) a).parent == null && ((ContentView) a).isVisible())
			{
				ContentView v = (ContentView) a;
				if (v.width <= 0 || v.height <= 0)
				{
					Dimension d = v.getPreferredSize();
					v.width = d.getWidth();
					v.height = d.getHeight();
				}
				g.translate (x, y);
				g.setFont (v.getPaintStyle().getFontMetrics());
				v.paint (g);
				g.translate (-x, -y);
			}
		}
	}

	// ---- animation

	public void registerAnimated (Animatable animatable)
	{
		if (! animatables.contains (animatable))
			animatables.addElement (animatable);
		DisplayManager.getInstance().startAnimation();
	}

	public void deregisterAnimated (Animatable animatable)
	{
		animatables.removeElement (animatable);
	}
	/**
	 * Stops the animations registered on the screen
	 */
	public void stop ()
	{
		animatables.removeAllElements();
	}
	/**
	 * One tick of the animation loop
	 * @return true if the screen must be repainted
	 */
	boolean tick ()
	{
		boolean changed = false;
		Vector v = new Vector();
		for (int i = 0; i < animatables.size(); i++)
			v.addElement (animatables.elementAt (i));
		for (int i = 0; i < v.size(); i++)
			if (((Animatable) v.elementAt (i)).animate())
				changed = true;
		if (animateIcons (this))
			changed = true;
		return changed;
	}

	private static boolean animateIcons (Panel panel)
	{
		boolean changed = false;
		for (int i = 0; i < panel.getComponentCount(); i++)
		{
			ContentView c = panel.getItem (i);
			if (! c.isVisible())
				continue;
			if (c instanceof Panel && animateIcons ((Panel) c))
				changed = true;
			else if (c instanceof TextLabel && ((TextLabel) c).animateIcon())
				changed = true;
		}
		return changed;
	}

	// ---- keys and pointer

	public void keyPressed (int keyCode)
	{
		if (isSoftKey (keyCode))
			return;
		if (focused != null)
			focused.keyPressed (keyCode);
		else
		{
			int action = DisplayManager.getInstance().getGameAction (keyCode);
			if (action == Canvas.UP || action == Canvas.DOWN)
				moveFocus (action == Canvas.DOWN ? 1 : -1);
		}
	}

	public void keyReleased (int keyCode)
	{
		handleAction (keyCode);
	}

	public void handleAction (int keyCode)
	{
		if (keyCode == LEFT_SOFT_KEY || keyCode == -21)
			leftSoftKey();
		else if (keyCode == RIGHT_SOFT_KEY || keyCode == -22)
			rightSoftKey();
		else if (focused != null)
			focused.keyReleased (keyCode);
	}

	static boolean isSoftKey (int keyCode)
	{
		return keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY || keyCode == -21 || keyCode == -22;
	}

	public void pointerPressed (int x, int y)
	{
		ContentView v = findAt (x, y);
		if (v != null && v != this)
			v.pointerPressed (x, y);
	}

	public void pointerReleased (int x, int y)
	{
		if (softKeyBar.isVisible() && softKeyBar.contains (x, y))
		{
			if (softKeyBar.getButton (0).contains (x, y))
				leftSoftKey();
			else if (softKeyBar.getButton (1).contains (x, y))
				rightSoftKey();
			return;
		}
		ContentView v = findAt (x, y);
		while (v != null && v != this && ! v.isFocusable() && ! (v instanceof ListView))
			v = v.parent;
		if (v != null && v != this)
			v.pointerReleased (x, y);
	}

	public void pointerDragged (int x, int y)
	{
		if (focused != null)
			focused.pointerDragged (x, y);
	}

	/**
	 * The command of the soft-key menu: runs the selected command, or closes the menu
	 */
	static final class MenuCommand extends Command
	{
		private final BaseView view;
		private final ListView list;

		MenuCommand (String name, BaseView view, ListView list)
		{
			super (name);
			this.view = view;
			this.list = list;
		}

		public void perform (ActionEvent event)
		{
			view.close();
			if (list != null)
				run ((Command) list.getSelectedItem());
		}
	}
}

// Stands in for the bundled widget toolkit's display and input manager (current screen, dialogs, keys, painting, animation loop).
package app.richtext;

import app.chat.Callback;
import app.screen.GameEngine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public class DisplayManager
{
	private static DisplayManager instance;

	private GameEngine engine;
	private Keys current;
	/** The dialogs shown over the current screen, the top one last */
	private final Vector dialogs = new Vector();
	private int lastKeyCode;
	/** The soft key pressed on the canvas and not released yet, 0 for none */
	private int softKeyDown;
	/** 4 after a key, 2 after a pointer event */
	private int state;
	private boolean nativeSoftKeys;
	private Thread eventThread;
	private Timer timer;
	/** The thread painting now, and whether a view asked for another paint meanwhile */
	private Thread painter;
	private boolean paintAgain;

	private DisplayManager ()
	{
	}

	public static DisplayManager getInstance ()
	{
		if (instance == null)
			instance = new DisplayManager();
		return instance;
	}
	/**
	 * @return the manager, which takes the keys of the canvas
	 */
	public static DisplayManager getKeyHandler ()
	{
		return getInstance();
	}

	public void setEngine (GameEngine engine)
	{
		this.engine = engine;
		startAnimation();
	}

	private Canvas canvas ()
	{
		return engine == null ? null : engine.getCanvas();
	}

	public int getDisplayWidth ()
	{
		return canvas() == null ? 240 : canvas().getWidth();
	}

	public int getDisplayHeight ()
	{
		return canvas() == null ? 320 : canvas().getHeight();
	}

	// ---- screens and dialogs

	/**
	 * @return the top dialog if one is shown, else the current screen
	 */
	public Keys getCurrent ()
	{
		return top();
	}

	/**
	 * Makes the screen current; the dialogs shown stay over it until they are closed
	 */
	void setCurrent (Keys screen)
	{
		current = screen;
		screen.setLayoutValid (false);
		Display display = GameEngine.getDisplay();
		if (display != null && canvas() != null && display.getCurrent() != canvas() && GameEngine.getTextBox (engine) == null)
			display.setCurrent (canvas());
		screen.onRestore();
		repaint();
	}

	void showDialog (BaseView dialog)
	{
		// the dialog's soft-key bar covers the screen's exactly
		if (current != null)
			dialog.softKeyBar.setHeight (current.softKeyBar.getBarHeight());
		dialogs.removeElement (dialog);
		dialogs.addElement (dialog);
		Display display = GameEngine.getDisplay();
		if (display != null && canvas() != null && display.getCurrent() != canvas() && GameEngine.getTextBox (engine) == null)
			display.setCurrent (canvas());
		repaint();
	}

	void closeDialog (BaseView dialog)
	{
		dialogs.removeElement (dialog);
		if (dialogs.size() == 0 && current != null)
			current.onRestore();
		repaint();
	}

	/**
	 * Once the events that its command caused are handled, closes the dialogs if this one is still on top
	 */
	void endDialog (final BaseView dialog)
	{
		Display display = GameEngine.getDisplay();
		if (display != null)
			display.callSerially (new Runnable()
			{
				public void run ()
				{
					if (top() == dialog)
						reset();
				}
			});
	}

	public boolean isPopupShown ()
	{
		return dialogs.size() > 0;
	}
	/**
	 * @return true if the screen is the current one or a dialog shown
	 */
	boolean isOnTop (Keys screen)
	{
		return screen == current || dialogs.contains (screen);
	}

	private Keys top ()
	{
		if (dialogs.size() > 0)
			return (Keys) dialogs.lastElement();
		return current;
	}
	/**
	 * Closes the dialogs
	 */
	public void reset ()
	{
		while (dialogs.size() > 0)
			((BaseView) dialogs.lastElement()).close();
	}
	/**
	 * Hands the event to the screen (a Callback) on the display's event thread; with no display, no screen is shown
	 */
	public void postEvent (final Keys screen, final Object event)
	{
		Display display = GameEngine.getDisplay();
		if (! (screen instanceof Callback))
			screen.repaint();
		else if (display != null)
			display.callSerially (new Runnable()
			{
				public void run ()
				{
					((Callback) screen).accept (event);
				}
			});
	}

	// ---- keys

	public int getGameAction (int keyCode)
	{
		if (canvas() == null || Keys.isSoftKey (keyCode))
			return 0;
		try
		{
			return canvas().getGameAction (keyCode);
		}
		catch (IllegalArgumentException e)
		{
			return 0;
		}
	}

	public int getKeyCode (int gameAction)
	{
		if (canvas() == null)
			return 0;
		try
		{
			return canvas().getKeyCode (gameAction);
		}
		catch (IllegalArgumentException e)
		{
			return 0;
		}
	}

	public int getLastKeyCode ()
	{
		return lastKeyCode;
	}

	public int getState ()
	{
		return state;
	}

	public boolean isTouchScreen ()
	{
		return canvas() != null && canvas().hasPointerEvents();
	}

	public void vibrate (int duration)
	{
		Display display = GameEngine.getDisplay();
		if (display != null)
			display.vibrate (duration);
	}

	public void setNativeSoftKeys (boolean nativeSoftKeys)
	{
		this.nativeSoftKeys = nativeSoftKeys;
	}

	public void keyPressed (int keyCode)
	{
		eventThread = Thread.currentThread();
		lastKeyCode = keyCode;
		state = 4;
		if (Keys.isSoftKey (keyCode))
			softKeyDown = keyCode;
		Keys screen = top();
		if (screen != null)
			screen.keyPressed (keyCode);
	}
	/**
	 * A soft key acts on its release, and only for a press that the canvas received (not one that went
	 * to the text box or the launcher)
	 */
	public void keyReleased (int keyCode)
	{
		if (Keys.isSoftKey (keyCode))
		{
			if (keyCode != softKeyDown)
				return;
			softKeyDown = 0;
		}
		eventThread = Thread.currentThread();
		state = 4;
		Keys screen = top();
		if (screen != null)
			screen.keyReleased (keyCode);
	}

	public void pointerPressed (int x, int y)
	{
		eventThread = Thread.currentThread();
		state = 2;
		Keys screen = top();
		if (screen != null)
			screen.pointerPressed (x, y);
	}

	public void pointerReleased (int x, int y)
	{
		eventThread = Thread.currentThread();
		state = 2;
		Keys screen = top();
		if (screen != null)
			screen.pointerReleased (x, y);
	}

	public void pointerDragged (int x, int y)
	{
		eventThread = Thread.currentThread();
		Keys screen = top();
		if (screen != null)
			screen.pointerDragged (x, y);
	}

	// ---- text entry

	/**
	 * Opens the native text box on the text of the field; on a field that is not editable
	 * (its text is a hint, the typed text goes to its onTextChanged) the box opens empty
	 */
	public void editText (Fonts field)
	{
		if (engine != null)
			engine.editText (field, field.isEditable() ? field.getText() : "", field.getMaxLength(), field.getConstraints());
	}
	/**
	 * Called with the text saved in the native text box
	 */
	public static void setText (Fonts field, String text)
	{
		if (field != null)
			field.onTextChanged (text);
		getInstance().repaint();
	}

	// ---- painting

	public void resize (int width, int height)
	{
		if (current != null)
			current.setLayoutValid (false);
		for (int i = 0; i < dialogs.size(); i++)
			((Keys) dialogs.elementAt (i)).setLayoutValid (false);
		repaint();
	}
	/**
	 * Paints the current screen and the dialogs into the canvas' buffer and shows it
	 */
	public void repaint ()
	{
		if (engine == null || current == null)
			return;
		synchronized (this)
		{
			if (painter == Thread.currentThread())
			{
				paintAgain = true;
				return;
			}
			painter = Thread.currentThread();
			try
			{
				// a view changed by the painting itself (focus given by the layout) is painted again, once
				paintAgain = false;
				paintAll();
				if (paintAgain)
					paintAll();
			}
			finally
			{
				painter = null;
			}
		}
		if (Thread.currentThread() == eventThread)
			engine.repaintAll();
		else
			canvas().repaint();
	}

	private void paintAll ()
	{
		javax.microedition.lcdui.Graphics target = (javax.microedition.lcdui.Graphics) engine.getBufferGraphics();
		Graphics g = new Graphics (target);
		int w = getDisplayWidth();
		int h = getDisplayHeight();
		try
		{
			g.setClip (0, 0, w, h);
			current.paintScreen (g);
			Vector v = new Vector();
			for (int i = 0; i < dialogs.size(); i++)
				v.addElement (dialogs.elementAt (i));
			for (int i = 0; i < v.size(); i++)
			{
				g.setClip (0, 0, w, h);
				((Keys) v.elementAt (i)).paintScreen (g);
			}
		}
		catch (RuntimeException e)
		{
			// a view changed while it was painted; the next repaint shows it
			e.printStackTrace();
			current.setLayoutValid (false);
		}
	}

	// ---- animation loop

	void startAnimation ()
	{
		if (timer != null)
			return;
		timer = new Timer();
		timer.schedule (new TimerTask()
		{
			public void run ()
			{
				tick();
			}
		}, 100, 100);
	}

	private void tick ()
	{
		boolean changed = false;
		try
		{
			Keys screen = current;
			if (screen != null && screen.tick())
				changed = true;
			for (int i = 0; i < dialogs.size(); i++)
				if (((Keys) dialogs.elementAt (i)).tick())
					changed = true;
		}
		catch (RuntimeException e)
		{
			changed = true;
		}
		if (changed)
			repaint();
	}
}

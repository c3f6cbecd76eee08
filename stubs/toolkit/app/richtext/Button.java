// Stands in for the bundled widget toolkit's button (a label that takes the focus and tells its listeners when fired).
package app.richtext;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;
import app.richtext.res.ListStyle;
import app.richtext.res.Localizer;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class Button extends TextLabel
{
	private final Vector listeners = new Vector();
	private boolean enabled = true;
	private int period;
	private boolean repeat = true;
	/** The style while the fire key is held on the button */
	private ListStyle pressedStyle;
	private boolean pressed;

	public Button ()
	{
		this (null);
	}

	public Button (String text)
	{
		super (text);
		setKey ("Button");
		pressedStyle = Localizer.getInstance().getFocusStyle ("Button");
		setFocusable (true);
	}

	public ListStyle getTextStyle ()
	{
		return pressedStyle;
	}

	public ListStyle getPaintStyle ()
	{
		if (pressed && pressedStyle != null)
			return pressedStyle;
		return super.getPaintStyle();
	}

	public void keyPressed (int keyCode)
	{
		if (DisplayManager.getInstance().getGameAction (keyCode) == Canvas.FIRE)
		{
			pressed = true;
			repaint();
		}
		else
			super.keyPressed (keyCode);
	}

	public void setListener (ActionListener listener)
	{
		if (! listeners.contains (listener))
			listeners.addElement (listener);
	}

	public void setEnabled (boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled ()
	{
		return enabled;
	}
	/**
	 * Kept for the callers; the button has no timer
	 */
	public void setPeriod (int period)
	{
		this.period = period;
	}

	public void setRepeat (boolean repeat)
	{
		this.repeat = repeat;
	}

	public void handleAction (int keyCode)
	{
		if (DisplayManager.getInstance().getGameAction (keyCode) == Canvas.FIRE)
		{
			pressed = false;
			fireAction (keyCode);
			repaint();
		}
	}

	void fireAction (int keyCode)
	{
		if (! enabled)
			return;
		ActionEvent event = new ActionEvent (this, keyCode);
		Vector v = new Vector();
		for (int i = 0; i < listeners.size(); i++)
			v.addElement (listeners.elementAt (i));
		for (int i = 0; i < v.size(); i++)
			((ActionListener) v.elementAt (i)).perform (event);
	}
}

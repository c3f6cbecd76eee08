// Stands in for the bundled widget toolkit's action event.
package app.richtext.event;

import app.richtext.Command;
import app.richtext.ContentView;

/**
 * Holds an event's source and key code.
 */
public class ActionEvent
{
	private final Object source;
	private final int keyCode;

	public ActionEvent (Command command)
	{
		this.source = command;
		this.keyCode = 0;
	}

	public ActionEvent (ContentView source, int keyCode)
	{
		this.source = source;
		this.keyCode = keyCode;
	}

	public Object getSource ()
	{
		return source;
	}

	public int getKeyCode ()
	{
		return keyCode;
	}
}

// Stands in for the bundled widget toolkit's command (a soft-key or menu entry with its action).
package app.richtext;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

public class Command implements ActionListener
{
	private String name;
	private final Animation icon;
	public boolean enabled = true;
	public boolean visible = true;
	public boolean selected;

	public Command (String name)
	{
		this (name, null);
	}

	public Command (String name, Animation icon)
	{
		this.name = name;
		this.icon = icon;
	}

	public String getName ()
	{
		return name;
	}

	/**
	 * Changes the name shown for the command
	 */
	public void setLabel (String label)
	{
		this.name = label;
	}

	public Animation getIcon ()
	{
		return icon;
	}

	/**
	 * The action of the command
	 */
	public void perform (ActionEvent event)
	{
	}

	public String toString ()
	{
		return name;
	}
}

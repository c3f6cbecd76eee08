// Stands in for the bundled widget toolkit's content pane of a dialog (it holds the menu list of a soft-key menu).
package app.richtext;

import app.richtext.layout.BorderLayout;

public class MenuContainer extends Panel
{
	/** The view that runs the command when tapped (the menu list) */
	public ContentView commandButton;
	private int offset;

	MenuContainer ()
	{
		super (new BorderLayout());
	}
	/**
	 * @param offset the height kept free below the container for the soft keys
	 */
	public void setOffset (int offset)
	{
		this.offset = offset;
	}
}

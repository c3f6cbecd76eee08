// Stands in for the bundled widget toolkit's default list cell renderer (a label showing the item's text or image).
package app.richtext.list;

import app.richtext.Animation;
import app.richtext.Command;
import app.richtext.ContentView;
import app.richtext.ListView;
import app.richtext.TextLabel;
import app.richtext.listener.ScrollListener;
import app.richtext.res.ListStyle;

public class CellRenderer extends TextLabel implements ScrollListener
{
	private final ListStyle normalStyle;
	private final ListStyle selectedStyle;

	/**
	 * @param numbered not used
	 */
	public CellRenderer (boolean numbered)
	{
		setKey ("CommandList");
		normalStyle = getStyle();
		selectedStyle = getFocusStyle();
	}
	/**
	 * Shows the item: a command by its name, an image as the icon, anything else as its text
	 */
	public ContentView getCellComponent (ListView list, Object item, int index, boolean selected)
	{
		if (item instanceof Animation)
		{
			setIcon ((Animation) item);
			setText ("");
		}
		else
		{
			if (item instanceof Command)
			{
				setIcon (((Command) item).getIcon());
				setText (((Command) item).getName());
			}
			else
			{
				setIcon (null);
				setText (item == null ? "" : item.toString());
			}
		}
		setStyle (selected && list.isFocused() ? selectedStyle : normalStyle);
		return this;
	}

	public ContentView getFocusComponent ()
	{
		return null;
	}
}

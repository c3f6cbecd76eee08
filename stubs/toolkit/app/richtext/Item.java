// Stands in for the bundled widget toolkit's item of a rich text view (a string, a link or an image).
package app.richtext;

import app.richtext.event.ActionListener;
import app.richtext.res.ListStyle;

final class Item
{
	private final ContentView owner;
	private final int type;
	private final boolean selectable;
	private final Object content;
	private boolean highlighted;
	private int firstLine = -1;
	private int lastLine = -1;
	private ActionListener listener;
	private ListStyle style;

	Item (ContentView owner, int type, boolean selectable, Object content)
	{
		this.owner = owner;
		this.type = type;
		this.selectable = selectable;
		this.content = content;
	}

	int getType ()
	{
		return type;
	}

	Object getContent ()
	{
		return content;
	}

	boolean isSelectable ()
	{
		return selectable;
	}

	boolean isHighlighted ()
	{
		return highlighted;
	}

	void setHighlighted (boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	int getFirstLine ()
	{
		return firstLine;
	}

	void setFirstLine (int line)
	{
		firstLine = line;
	}

	int getLastLine ()
	{
		return lastLine;
	}

	void setLastLine (int line)
	{
		lastLine = line;
	}

	ActionListener getListener ()
	{
		return listener;
	}

	void setListener (ActionListener listener)
	{
		this.listener = listener;
	}
	/**
	 * @return the item's own style, or the owner's focus style
	 */
	ListStyle getStyle ()
	{
		if (style == null)
			return owner.getFocusStyle();
		return style;
	}

	void setStyle (ListStyle style)
	{
		this.style = style;
	}
}

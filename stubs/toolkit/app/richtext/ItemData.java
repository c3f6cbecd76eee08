// Stands in for the bundled widget toolkit's labelled list item (a tab of a tab view).
package app.richtext;

public class ItemData
{
	private final String label;
	/**
	 * The view that holds the item's attributes as client properties, or null
	 */
	ContentView view;

	public ItemData (String label)
	{
		this.label = label;
	}

	public String getLabel ()
	{
		return label;
	}

	public Animation getIcon ()
	{
		return null;
	}

	public Object getAttribute (String key)
	{
		if (view == null)
			return null;
		return view.getClientProperty (key);
	}

	public String toString ()
	{
		return label;
	}
}

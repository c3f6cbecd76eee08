// Stands in for the bundled widget toolkit's list model (the items of a list and its selected index).
package app.richtext.model;

import java.util.Vector;

public class ItemListModel
{
	private final Vector items;
	private int selectedIndex;

	public ItemListModel (Vector items)
	{
		this.items = items;
	}

	public int size ()
	{
		return items.size();
	}

	public Object get (int index)
	{
		return items.elementAt (index);
	}

	public void add (Object item)
	{
		items.addElement (item);
	}

	public void insert (Object item, int index)
	{
		items.insertElementAt (item, index);
	}

	public void remove (int index)
	{
		items.removeElementAt (index);
		if (selectedIndex >= items.size())
			selectedIndex = items.size() - 1;
		if (selectedIndex < 0)
			selectedIndex = 0;
	}

	public int getSelectedIndex ()
	{
		return selectedIndex;
	}

	public void setSelectedIndex (int index)
	{
		selectedIndex = index;
	}
}

// Stands in for the bundled widget toolkit's list cell renderer interface (gives the view that paints one row).
package app.richtext.listener;

import app.richtext.ContentView;
import app.richtext.ListView;

public interface ScrollListener
{
	/**
	 * @return the view that paints the item at index of the list
	 */
	public ContentView getCellComponent (ListView list, Object item, int index, boolean selected);
	/**
	 * @return a view painted over the selected row, or null
	 */
	public ContentView getFocusComponent ();
}

// Stands in for the bundled widget toolkit's list of the areas of a dialog (content, soft keys, title).
package app.richtext;

public class Areas
{
	private final BaseView view;

	Areas (BaseView view)
	{
		this.view = view;
	}
	/**
	 * @param index 0 the content pane, 1 the soft-key bar, 2 the title bar
	 */
	public ContentView get (int index)
	{
		if (index == 0)
			return view.getContentPane();
		if (index == 1)
			return view.getMenuBar();
		return view.getTitleBar();
	}
}

// Stands in for the bundled widget toolkit's look-up of the command chosen in a menu container.
package app.richtext;

public class Lookup
{
	private final Panel container;

	private Lookup (Panel container)
	{
		this.container = container;
	}

	public static Lookup of (Panel container)
	{
		return new Lookup (container);
	}
	/**
	 * @return the selected item of the first list in the container, null if none
	 */
	public Object getSelected ()
	{
		for (int i = 0; i < container.getComponentCount(); i++)
			if (container.getItem (i) instanceof ListView)
				return ((ListView) container.getItem (i)).getSelectedItem();
		return null;
	}
}

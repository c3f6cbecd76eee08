// Stands in for the bundled widget toolkit's laid out line of a rich text view.
package app.richtext;

import java.util.Vector;

final class Line
{
	final Vector fragments = new Vector ();
	private int height;
	private int y;

	Line (ContentView owner)
	{
	}

	void addFragment (Fragment fragment)
	{
		fragments.addElement (fragment);
	}

	Fragment getFragment (int index)
	{
		return (Fragment) fragments.elementAt (index);
	}

	int getHeight ()
	{
		return height;
	}

	void setHeight (int height)
	{
		this.height = height;
	}

	int getY ()
	{
		return y;
	}

	void setY (int y)
	{
		this.y = y;
	}
}

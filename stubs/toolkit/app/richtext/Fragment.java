// Stands in for the bundled widget toolkit's piece of an item laid on one line of a rich text view.
package app.richtext;

final class Fragment
{
	private final Item item;
	private final Object content;
	private int width;
	private int x;

	Fragment (ContentView owner, Item item, String text)
	{
		this.item = item;
		this.content = text;
	}

	Fragment (ContentView owner, Item item, Animation image)
	{
		this.item = item;
		this.content = image;
	}

	Object getContent ()
	{
		return content;
	}

	Item getItem ()
	{
		return item;
	}

	int getWidth ()
	{
		return width;
	}

	void setWidth (int width)
	{
		this.width = width;
	}

	int getX ()
	{
		return x;
	}

	void setX (int x)
	{
		this.x = x;
	}
}

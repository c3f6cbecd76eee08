// Stands in for the bundled widget toolkit's viewport (told when the canvas changes size).
package app.richtext.ui;

import app.richtext.DisplayManager;

public class Viewport
{
	public static void sizeChanged (int width, int height)
	{
		DisplayManager.getInstance().resize (width, height);
	}
}

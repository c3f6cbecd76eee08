// Stands in for the bundled widget toolkit's start-up (the display back end on the MIDlet's Display).
package lib.base;

import app.richtext.DisplayManager;
import app.screen.GameEngine;
import app.screen.GameScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Platform
{
	/**
	 * Creates the canvas of the screens; it is made current when the first screen is shown
	 */
	public static void init (MIDlet midlet)
	{
		GameEngine.setDisplay (Display.getDisplay (midlet));
		DisplayManager.getInstance().setEngine (new GameScreen());
	}
}

/*
 * Handles commands from the engine's text box: on the save command it stores the edited text on
 * the engine's text target, and for any command it returns to the previous screen.
 */
package app.screen;

import app.richtext.DisplayManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class TextBoxListener implements CommandListener
{
    private final GameEngine owner;

    TextBoxListener(GameEngine owner)
    {
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Commands from any other displayable are ignored.
        if (displayable == GameEngine.getTextBox(owner))
        {
            if (command == GameEngine.getSaveCommand())
            {
                String text = GameEngine.getTextBox(owner).getString();
                DisplayManager.setText(GameEngine.getTextTarget(owner), text);
            }
            // Switching back happens for every command, save or not, and then the text box
            // reference is cleared.
            GameEngine.getDisplay().setCurrent(GameEngine.getPreviousScreen(owner));
            GameEngine.setTextBox(owner, null);
        }
    }
}

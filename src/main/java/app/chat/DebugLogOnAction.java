/*
 * Menu command that sets the shared Log's debug mode to 1 and also clears Log.suspended, unlike
 * DebugLogOffAction, which only changes the mode.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.util.Log;

final class DebugLogOnAction extends Command
{
    DebugLogOnAction(BaseMenuScreen page, String name)
    {
        super(name);
    }

    public final void perform(ActionEvent event)
    {
        Log.setDebugMode(1);
        Log.suspended = false;
    }
}

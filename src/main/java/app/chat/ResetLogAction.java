/*
 * Menu command that calls Log.reset when performed; the page argument is accepted only to match
 * the other log commands.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.util.Log;

final class ResetLogAction extends Command
{
    ResetLogAction(BaseMenuScreen page, String name)
    {
        super(name);
    }

    public final void perform(ActionEvent event)
    {
        Log.reset();
    }
}

/*
 * Command that writes a level-3 log entry and then shows the Keys screen passed in; the
 * MessageForm argument is not kept.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.Keys;
import app.richtext.event.ActionEvent;
import app.richtext.util.Log;

final class PreFormShowAction extends Command
{
    PreFormShowAction(MessageForm page, String name, Keys listener)
    {
        super(name);
        this.listener = listener;
    }

    public final void perform(ActionEvent event)
    {
        Log.log("preForm show", 3);
        listener.show();
    }

    private final Keys listener;
}

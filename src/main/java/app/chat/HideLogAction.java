package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.util.Log;

final class HideLogAction extends Command
{
    HideLogAction(BaseMenuScreen page, String name)
    {
        super(name);
    }

    public final void perform(ActionEvent event)
    {
        // -1 is passed here; the ShowLevel actions pass 2, 3 or 4.
        Log.showLevel(-1);
    }
}

/*
 * Command that closes the MessageAlert it was built with; the screen argument is ignored, so only
 * that alert is affected.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class CloseAlertCommand extends Command
{
    CloseAlertCommand(FriendListScreen page, String name, MessageAlert dialog)
    {
        super(name);
        this.dialog = dialog;
    }

    public final void perform(ActionEvent event)
    {
        dialog.close();
    }

    private final MessageAlert dialog;
}

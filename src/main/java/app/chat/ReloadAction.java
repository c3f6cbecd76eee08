/*
 * Command that closes its alert, resets the friend list screen's state, clears its session and
 * shows its next screen. The order is the same as AuthLoginAction's, without the platform request.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ReloadAction extends Command
{
    private final FriendListScreen controller;

    ReloadAction(FriendListScreen controller, String name, MessageAlert dialog)
    {
        super(name);
        this.controller = controller;
        this.dialog = dialog;
    }

    public final void perform(ActionEvent event)
    {
        dialog.close();
        controller.resetState();
        FriendListScreen.clearSession(controller);
        controller.nextScreen.show();
    }

    private final MessageAlert dialog;
}

/*
 * Shows a confirmation alert before user messages are cleared; Cancel is a plain command, and OK
 * is a ClearCacheCommand built with this action and the alert so it can act on both.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class ClearUserMsgConfirmAction extends Command {
    private final FriendListScreen screen;

    ClearUserMsgConfirmAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        MessageAlert alert = new MessageAlert(FriendListScreen.getStrings(screen)
                .get("clean_user_msg_if", ""));
        Localizer strings = Localizer.getInstance();
        ClearCacheCommand okCommand = new ClearCacheCommand(this, strings.get("ok", ""), alert);
        alert.addCommand(new Command(strings.get("cancel", "")));
        alert.addCommand(okCommand);
        alert.show();
    }
}

/*
 * Shows an exit confirmation alert; its OK command is an ExitHandlerAction, created with no
 * screen, that ends the app, and a plain Cancel command is added first.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class ExitConfirmAction extends Command {
    ExitConfirmAction(FriendListScreen screen, String label) {
        super(label);
    }

    public void perform(ActionEvent evt) {
        Localizer strings = Localizer.getInstance();
        ExitHandlerAction okCommand = new ExitHandlerAction(null, strings.get("ok", ""));
        Command cancelCommand = new Command(strings.get("cancel", ""));
        MessageAlert alert = new MessageAlert(strings.get("exit_tip", ""));
        alert.addCommand(cancelCommand);
        alert.addCommand(okCommand);
        alert.show();
    }
}

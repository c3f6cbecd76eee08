/*
 * Asks for confirmation before changing account: the alert offers a plain Cancel command and an OK
 * ConfirmDeleteCommand that receives this action and reaches the screen through getScreen.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class ChangeAccountConfirmAction extends Command {

    private final FriendListScreen screen;

    ChangeAccountConfirmAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        MessageAlert alert = new MessageAlert(FriendListScreen.getStrings(screen)
                .get("change_account_if", ""));
        // The prompt text comes from the screen's own Localizer, while both button labels come
        // from the shared Localizer instance.
        Localizer strings = Localizer.getInstance();
        ConfirmDeleteCommand okCommand = new ConfirmDeleteCommand(this, strings.get("ok", ""), alert);
        alert.addCommand(new Command(strings.get("cancel", "")));
        alert.addCommand(okCommand);
        alert.show();
    }

    /**
     * @return Returns the screen.
     */
    static FriendListScreen getScreen(ChangeAccountConfirmAction instance) {
        return instance.screen;
    }
}

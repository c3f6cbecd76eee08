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
        MessageAlert mb = new MessageAlert(FriendListScreen.getStrings(screen)
                .get("change_account_if", ""));
        Localizer l = Localizer.getInstance();
        ConfirmDeleteCommand cc = new ConfirmDeleteCommand(this, l.get("ok", ""), mb);
        mb.addCommand(new Command(l.get("cancel", "")));
        mb.addCommand(cc);
        mb.show();
    }

    /**
     * @return Returns the screen.
     */
    static FriendListScreen getScreen(ChangeAccountConfirmAction instance) {
        return instance.screen;
    }
}

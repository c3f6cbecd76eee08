package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.i18n.Localizer;

final class ChangeAccountConfirmAction extends Command {

    private final FriendListScreen screen;

    ChangeAccountConfirmAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        MessageAlert mb = new MessageAlert(FriendListScreen.getStrings(screen)
                .getString("change_account_if", ""));
        Localizer l = Localizer.getInstance();
        ConfirmDeleteCommand cc = new ConfirmDeleteCommand(this, l.getString("ok", ""), mb);
        mb.addCommand(new Command(l.getString("cancel", "")));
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

package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.i18n.Localizer;

final class ClearUserMsgConfirmAction extends Command {
    private final FriendListScreen screen;

    ClearUserMsgConfirmAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        MessageAlert mb = new MessageAlert(FriendListScreen.getStrings(screen)
                .getString("clean_user_msg_if", ""));
        Localizer l = Localizer.getInstance();
        ClearCacheCommand cc = new ClearCacheCommand(this, l.getString("ok", ""), mb);
        mb.addCommand(new Command(l.getString("cancel", "")));
        mb.addCommand(cc);
        mb.show();
    }
}

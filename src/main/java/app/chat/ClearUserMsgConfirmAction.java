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
        MessageAlert mb = new MessageAlert(FriendListScreen.getStrings(screen)
                .get("clean_user_msg_if", ""));
        Localizer l = Localizer.getInstance();
        ClearCacheCommand cc = new ClearCacheCommand(this, l.get("ok", ""), mb);
        mb.addCommand(new Command(l.get("cancel", "")));
        mb.addCommand(cc);
        mb.show();
    }
}

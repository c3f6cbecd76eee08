package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class LoginAction extends Command {
    private final LoginPanel owner;

    LoginAction(LoginPanel loginpanel, String s) {
        super(s);
        owner = loginpanel;
    }

    public final void perform(ActionEvent actionevent) {
        LoginPanel.setCancelled(owner, true);
        FriendListScreen.initLayout().resetState();
        StartThread thread = new StartThread(this, "login thread");
        thread.start();
        owner.show();
    }
}

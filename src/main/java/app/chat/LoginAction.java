/*
 * Menu command that marks the login panel as cancelled, resets the friend list state, starts login
 * on a background thread and shows the panel again right away.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class LoginAction extends Command {
    private final LoginPanel owner;

    LoginAction(LoginPanel loginPanel, String label) {
        super(label);
        owner = loginPanel;
    }

    public final void perform(ActionEvent event) {
        LoginPanel.setCancelled(owner, true);
        FriendListScreen.getInstance().resetState();
        StartThread thread = new StartThread(this, "login thread");
        thread.start();
        owner.show();
    }
}

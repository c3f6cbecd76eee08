/*
 * Flips the friend list screen's suspended flag and relabels this command to match.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SuspendToggleAction extends Command {
    private final FriendListScreen screen;

    SuspendToggleAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        // When the flag is set, the label resets to the suspend text, ChatManager.setOffline runs
        // and the flag clears; otherwise the label becomes cancel plus suspend text, setOnline
        // runs and the flag is set.
        if (FriendListScreen.isSuspended(screen)) {
            setLabel(FriendListScreen.getStrings(screen).get("suspend", ""));
            ChatManager.setOffline();
            FriendListScreen.setSuspended(screen, false);
        } else {
            setLabel(FriendListScreen.getStrings(screen).get("cancel", "")
                    + FriendListScreen.getStrings(screen).get("suspend", ""));
            ChatManager.setOnline();
            FriendListScreen.setSuspended(screen, true);
        }
    }
}

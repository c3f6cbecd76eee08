/*
 * Sends status codes 7 and 7 through ChatManager, sets the first hide icon, selects only the hide
 * status command, and redraws the status icon after the flags are set.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SelectTabTwoAction extends Command {
    private final FriendListScreen screen;

    SelectTabTwoAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    @Override
    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatManager.sendStatus(7, 7);
        screen.currentStatusIcon = FriendListScreen.hideIcons[0];
        // All four flags are written so no earlier status stays marked.
        FriendListScreen.getOnlineStatusCmd(screen).selected = false;
        FriendListScreen.getHideStatusCmd(screen).selected = true;
        FriendListScreen.getBusyStatusCmd(screen).selected = false;
        FriendListScreen.getLeaveStatusCmd(screen).selected = false;
        FriendListScreen.callShowStatusIcon(screen);
    }
}

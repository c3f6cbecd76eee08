/*
 * Switches the user's status: it sends status codes 1 and 30 through ChatManager, sets the online
 * icon, redraws the status icon, then marks only the online command as selected.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SelectTabFourAction extends Command {
    private final FriendListScreen screen;

    SelectTabFourAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    @Override
    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatManager.sendStatus(1, 30);
        screen.currentStatusIcon = FriendListScreen.onlineIcons[0];
        FriendListScreen.callShowStatusIcon(screen);
        // Exactly one of the four status commands is left selected, keeping the menu's marks
        // exclusive.
        FriendListScreen.getOnlineStatusCmd(screen).selected = true;
        FriendListScreen.getHideStatusCmd(screen).selected = false;
        FriendListScreen.getBusyStatusCmd(screen).selected = false;
        FriendListScreen.getLeaveStatusCmd(screen).selected = false;
    }
}

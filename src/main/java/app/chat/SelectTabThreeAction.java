/*
 * Sends status codes 1 and 2 through ChatManager, sets the first busy icon and redraws it, then
 * marks only the busy command of the four status commands as selected.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SelectTabThreeAction extends Command {
    private final FriendListScreen screen;

    SelectTabThreeAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    @Override
    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatManager.sendStatus(1, 2);
        screen.currentStatusIcon = FriendListScreen.busyIcons[0];
        FriendListScreen.callShowStatusIcon(screen);
        // Clearing the other three flags keeps a single status selected in the menu.
        FriendListScreen.getOnlineStatusCmd(screen).selected = false;
        FriendListScreen.getHideStatusCmd(screen).selected = false;
        FriendListScreen.getBusyStatusCmd(screen).selected = true;
        FriendListScreen.getLeaveStatusCmd(screen).selected = false;
    }
}

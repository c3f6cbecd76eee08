/*
 * Sends status codes 1 and 3 through ChatManager, sets the first away icon, marks only the leave
 * command as selected, and redraws the status icon last, after the flags change.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SelectTabOneAction extends Command {
    private final FriendListScreen screen;

    SelectTabOneAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    @Override
    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatManager.sendStatus(1, 3);
        screen.currentStatusIcon = FriendListScreen.awayIcons[0];
        // The other three status commands are cleared so one mark remains.
        FriendListScreen.getOnlineStatusCmd(screen).selected = false;
        FriendListScreen.getHideStatusCmd(screen).selected = false;
        FriendListScreen.getBusyStatusCmd(screen).selected = false;
        FriendListScreen.getLeaveStatusCmd(screen).selected = true;
        FriendListScreen.callShowStatusIcon(screen);
    }
}

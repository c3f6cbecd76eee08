/*
 * Toggles the friend list between showing all friends and not, relabelling itself with the option
 * the next press will choose, then rebuilds the list.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ToggleFriendFilterAction extends Command {
    private final FriendListScreen screen;

    ToggleFriendFilterAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        if (FriendListScreen.isShowAllFriends(screen)) {
            setLabel(FriendListScreen.getStrings(screen).get("show_all_friend", ""));
            FriendListScreen.setShowAllFriends(screen, false);
        } else {
            setLabel(FriendListScreen.getStrings(screen).get("show_online_friend", ""));
            FriendListScreen.setShowAllFriends(screen, true);
        }
        // The list is emptied before it is rebuilt under the new filter, then the first tab is
        // selected, the first item focused and the list repainted.
        FriendListScreen.getFriendList(screen).clearContent();
        FriendListScreen.getFriendList(screen).rebuild();
        FriendListScreen.getTabs(screen).setSelectedIndex(0);
        FriendListScreen.focusFirstItem(screen);

        FriendListScreen.getFriendList(screen).repaint();
    }
}

/*
 * Acts on the request at the screen's current index: it clears the sender's pending request in
 * ChatManager, opens the message view for that sender, then removes the entry and refreshes the
 * list.
 */
package app.chat;

import app.chat.cache.ChatMessage;
import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class PlaySelectedItemAction extends Command {
    private final FriendRequestScreen screen;

    PlaySelectedItemAction(FriendRequestScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatMessage msg = (ChatMessage) screen.requests.elementAt(screen.currentIndex);
        // A null entry at the current index ends the action.
        if(msg == null)
            return;
		ChatManager.getInstance().clearRequest(msg.getSender());
        FriendListScreen.showMessage(msg.getSender());

        /* delete from list */
        FriendRequestScreen.removeRequest(screen, msg);
        screen.refreshList();
    }
}

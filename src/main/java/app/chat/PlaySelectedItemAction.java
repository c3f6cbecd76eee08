package app.chat;

import app.chat.cache.ChatMessage;
import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class PlaySelectedItemAction extends Command {
    private final FriendRequestScreen playlist;

    PlaySelectedItemAction(FriendRequestScreen playlist, String label) {
        super(label);
        this.playlist = playlist;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatMessage msg = (ChatMessage) playlist.requests.elementAt(playlist.currentIndex);
        if(msg == null)
            return;
        ChatManager chatManager = ChatManager.getInstance();
		chatManager.clearRequest(msg.getSender());
        FriendListScreen.showMessage(msg.getSender());

        /* delete from list */
        FriendRequestScreen.removeRequest(playlist, msg);
        playlist.refreshList();
    }
}

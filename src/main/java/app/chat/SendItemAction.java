package app.chat;

import app.chat.cache.ChatMessage;
import app.richtext.DisplayManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SendItemAction extends Command {
    private final FriendRequestScreen playlist;

    SendItemAction(FriendRequestScreen playlist, String label) {
        super(label);
        this.playlist = playlist;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatMessage msg = (ChatMessage) playlist.requests
                .elementAt(playlist.currentIndex);
        if(msg == null)
            return;

        // 跳转到确认页面
        VerifyRequestScreen nc = new VerifyRequestScreen(DisplayManager
                .getInstance().getCurrent());
        nc.showRequest(1, msg.getSender());
        /** 将消息从缓存中删除 */
        FriendRequestScreen.removeRequest(playlist, msg);
        // -----------------------
        playlist.refreshList();
    }
}

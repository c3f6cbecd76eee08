/*
 * Opens a verification screen for the sender of the request at the screen's current index, then
 * removes that request and refreshes the list; unlike BlockItemAction it blacklists no one.
 */
package app.chat;

import app.chat.cache.ChatMessage;
import app.richtext.DisplayManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SendItemAction extends Command {
    private final FriendRequestScreen screen;

    SendItemAction(FriendRequestScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatMessage msg = (ChatMessage) screen.requests
                .elementAt(screen.currentIndex);
        if(msg == null)
            return;

        // 跳转到确认页面
        VerifyRequestScreen verifyScreen = new VerifyRequestScreen(DisplayManager
                .getInstance().getCurrent());
        // The verification screen is built over the current display and called with the same first
        // argument, 1, that BlockItemAction uses.
        verifyScreen.showRequest(1, msg.getSender());
        /** 将消息从缓存中删除 */
        FriendRequestScreen.removeRequest(screen, msg);
        // -----------------------
        screen.refreshList();
    }
}

/*
 * Handles a pending request by opening a verification screen for its sender, blacklisting that
 * sender and dropping the request from the FriendRequestScreen list.
 */
package app.chat;

import app.chat.cache.ChatMessage;
import app.chat.cache.ChatManager;
import app.chat.cache.Contact;
import app.richtext.Command;
import app.richtext.DisplayManager;
import app.richtext.event.ActionEvent;

final class BlockItemAction extends Command {
    private final FriendRequestScreen screen;

    BlockItemAction(FriendRequestScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        // The request at the screen's current index is the one acted on; a null entry ends the
        // action.
        ChatMessage msg = (ChatMessage) screen.requests
                .elementAt(screen.currentIndex);
        if(msg == null)
            return;
        /* 跳到确认页面 */
        VerifyRequestScreen verifyScreen = new VerifyRequestScreen(DisplayManager
                .getInstance().getCurrent());
        verifyScreen.showRequest(1, msg
                .getSender());

        /* 已知联系人加入黑名单，否则取消订阅 */
        Contact contact = (Contact) FriendListScreen.friendsByName
                .get(msg.getSender());
        // A sender already in the friend map is blacklisted through the friend list screen; any
        // other sender goes straight to ChatManager's blacklist.
        if (contact != null) {
            FriendListScreen.getInstance().addToBlacklist(contact);
        } else {
            /** 未知用户删除 */
            ChatManager.addToBlackList(msg.getSender());
        }
        
        /* delete from list */
        FriendRequestScreen.removeRequest(screen, msg);
        /* delete from list finish */
        screen.refreshList();
    }
}

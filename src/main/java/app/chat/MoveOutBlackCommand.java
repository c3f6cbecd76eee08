/*
 * Takes the contact selected in the friend list out of the black list group, but only while the
 * command is enabled.
 */
package app.chat;

import app.chat.cache.ChatGroup;
import app.chat.cache.ChatManager;
import app.chat.cache.Contact;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

import java.util.Hashtable;

final class MoveOutBlackCommand extends Command {
    private final FriendListScreen screen;

    MoveOutBlackCommand(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        Contact contact = FriendListScreen.contactOf(screen,
                FriendListScreen.getSelectedNode(screen));
        if(contact == null)
            return;
        /* 黑名单是 ID_BLACK_LIST 分组，服务器应答后从黑名单节点移除 */
        Hashtable groups = (Hashtable) ChatManager.getInstance()
                .getGroupHandler().getValue();
        // The black list is looked up by its fixed group id boxed as a Long. If that group or a
        // selected contact is missing, no removal is requested.
        ChatGroup black = (ChatGroup) groups.get(new Long(ChatGroup.ID_BLACK_LIST));
        if(black == null)
            return;
        ChatManager.removeFromGroup(black, contact);
    }
}

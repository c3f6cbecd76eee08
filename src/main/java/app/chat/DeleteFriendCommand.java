/*
 * Removes the contact selected in the friend list from its group, but only while the command is
 * enabled.
 */
package app.chat;

import app.chat.cache.ChatGroup;
import app.chat.cache.ChatManager;
import app.chat.cache.Contact;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

import java.util.Hashtable;

final class DeleteFriendCommand extends Command {
    private final FriendListScreen screen;

    DeleteFriendCommand(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        Contact contact = FriendListScreen.contactOf(screen,
                FriendListScreen.getSelectedNode(screen));
        // A null selection or a negative entry id stops the command before any request is made.
        if(contact == null || contact.getEntryId() < 0L)
            return;
        /* 从好友分组中删除，服务器应答后从分组节点移除 */
        Hashtable groups = (Hashtable) ChatManager.getInstance()
                .getGroupHandler().getValue();
        // Groups are keyed by the contact's entry id boxed as a Long, because Hashtable takes
        // object keys. An unknown id leaves the contact unchanged.
        ChatGroup group = (ChatGroup) groups.get(new Long(contact.getEntryId()));
        if(group == null)
            return;
        ChatManager.removeFromGroup(group, contact);
    }
}

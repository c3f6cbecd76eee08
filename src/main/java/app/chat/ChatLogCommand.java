/*
 * A menu command that opens the chat log for the contact behind the friend list's selected node.
 * It does nothing when disabled, when nothing is selected or when no contact is found.
 */
package app.chat;

import app.chat.cache.Contact;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ChatLogCommand extends Command {
    private final FriendListScreen screen;

    ChatLogCommand(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ListNode node = FriendListScreen.getSelectedNode(screen);
        if(node == null)
            return;
        /* 会话列表的节点就是联系人，好友列表的节点是分组中选中的联系人 */
        Contact contact;
        if(node.data instanceof Contact)
            contact = (Contact) node.data;
        else
            contact = FriendListScreen.contactOf(screen, node);
        if(contact == null)
            return;
        // The log screen is given the friend list as the screen to go back to.
        new ChatLogScreen(contact, screen).show();
    }
}

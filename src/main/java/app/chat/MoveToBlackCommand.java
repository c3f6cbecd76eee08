/*
 * A menu command that, while enabled, adds the contact of the friend list's selected node to the
 * blacklist, and does nothing when no contact is found.
 */
package app.chat;

import app.chat.cache.Contact;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class MoveToBlackCommand extends Command {
    private final FriendListScreen screen;

    MoveToBlackCommand(FriendListScreen screen, String label) {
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
        screen.addToBlacklist(contact);
    }
}

/*
 * Removes chat index 0 until the panel's list is empty, so every open chat passes through
 * removeChatIndex while indices shift.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

// closes all open chats
final class ClearListCommand extends Command {
    private final ChatPanel owner;

    ClearListCommand(ChatPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void perform(ActionEvent event) {
        while (ChatPanel.getChatList(owner).size() > 0) {
            ChatPanel.removeChatIndex(owner, 0);
        }
    }
}

/*
 * Menu command that closes the chat log screen it was built with.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ContactCloseAction extends Command {
    private final ChatLogScreen owner;

    ContactCloseAction(ChatLogScreen screen, String label) {
        super(label);
        owner = screen;
    }

    public final void perform(ActionEvent event) {
        owner.close();
    }
}

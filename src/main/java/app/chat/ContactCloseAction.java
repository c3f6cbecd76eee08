package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ContactCloseAction extends Command {
    private final ChatLogScreen owner;

    ContactCloseAction(ChatLogScreen chatlogscreen, String s) {
        super(s);
        owner = chatlogscreen;
    }

    public final void perform(ActionEvent actionevent) {
        owner.close();
    }
}

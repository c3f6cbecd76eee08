package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ContactDeleteAction extends Command {
    private final VerifyRequestScreen owner;

    ContactDeleteAction(VerifyRequestScreen contactpanel, String s) {
        super(s);
        owner = contactpanel;
    }

    public final void perform(ActionEvent actionevent) {
        VerifyRequestScreen.submitVerify(owner);
    }
}

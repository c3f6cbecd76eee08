package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ContactRefreshAction extends Command {
    private final VerifyRequestScreen owner;

    ContactRefreshAction(VerifyRequestScreen contactpanel, String s) {
        super(s);
        owner = contactpanel;
    }

    public final void perform(ActionEvent actionevent) {
        VerifyRequestScreen.getParent(owner).show();
    }
}

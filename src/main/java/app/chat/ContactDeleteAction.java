/*
 * Menu command that, when performed, submits the verification request on the screen it was built
 * with, through VerifyRequestScreen.submitVerify.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ContactDeleteAction extends Command {
    private final VerifyRequestScreen owner;

    ContactDeleteAction(VerifyRequestScreen screen, String label) {
        super(label);
        owner = screen;
    }

    public final void perform(ActionEvent event) {
        VerifyRequestScreen.submitVerify(owner);
    }
}

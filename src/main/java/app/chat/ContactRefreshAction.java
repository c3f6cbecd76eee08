/*
 * Menu command that, when performed, shows the parent screen of its verify request screen instead
 * of reloading anything.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ContactRefreshAction extends Command {
    private final VerifyRequestScreen owner;

    ContactRefreshAction(VerifyRequestScreen screen, String label) {
        super(label);
        owner = screen;
    }

    public final void perform(ActionEvent event) {
        VerifyRequestScreen.getParent(owner).show();
    }
}

/*
 * Command that, each time it is performed, shows the screen AboutCommand.getOwner returns for the
 * stored AboutCommand.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class OpenCommand extends Command {

    OpenCommand(AboutCommand owner, String title) {
        super(title);

        this.owner = owner;
    }

    public final void perform(ActionEvent event) {
        AboutCommand.getOwner(owner).show();
    }

    private final AboutCommand owner;
}

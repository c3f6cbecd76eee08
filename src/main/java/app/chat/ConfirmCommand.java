/*
 * Command that closes the given MessageAlert when performed. It keeps only the label and the form,
 * not the owner argument.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ConfirmCommand extends Command {

    ConfirmCommand(CheckUpdateCommand owner, String label, MessageAlert form) {
        super(label);

        this.form = form;
    }

    public final void perform(ActionEvent event) {
        form.close();
    }

    private final MessageAlert form;
}

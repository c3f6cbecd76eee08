package app.chat;

import app.richtext.Command;
import app.richtext.events.ActionEvent;

final class ConfirmCommand extends Command {

    ConfirmCommand(CheckUpdateCommand owner, String s, MessageAlert form) {
        super(s);

        this.form = form;
    }

    public final void perform(ActionEvent ae) {
        form.dispose();
    }

    private final MessageAlert form;
}

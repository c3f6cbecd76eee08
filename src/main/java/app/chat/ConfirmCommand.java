package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ConfirmCommand extends Command {

    ConfirmCommand(CheckUpdateCommand owner, String s, MessageAlert form) {
        super(s);

        this.form = form;
    }

    public final void perform(ActionEvent ae) {
        form.close();
    }

    private final MessageAlert form;
}

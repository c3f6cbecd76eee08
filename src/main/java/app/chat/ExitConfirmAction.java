package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class ExitConfirmAction extends Command {
    ExitConfirmAction(FriendListScreen screen, String label) {
        super(label);
    }

    public void perform(ActionEvent evt) {
        Localizer l = Localizer.getInstance();
        ExitHandlerAction ec = new ExitHandlerAction(null, l.get("ok", ""));
        Command sc = new Command(l.get("cancel", ""));
        MessageAlert mb = new MessageAlert(l.get("exit_tip", ""));
        mb.addCommand(sc);
        mb.addCommand(ec);
        mb.show();
    }
}

package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.i18n.Localizer;

final class ExitConfirmAction extends Command {
    ExitConfirmAction(FriendListScreen screen, String label) {
        super(label);
    }

    public void perform(ActionEvent evt) {
        Localizer l = Localizer.getInstance();
        ExitHandlerAction ec = new ExitHandlerAction(null, l.getString("ok", ""));
        Command sc = new Command(l.getString("cancel", ""));
        MessageAlert mb = new MessageAlert(l.getString("exit_tip", ""));
        mb.addCommand(sc);
        mb.addCommand(ec);
        mb.show();
    }
}

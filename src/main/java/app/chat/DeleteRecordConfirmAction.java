package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class DeleteRecordConfirmAction extends Command {
    private final ChatLogScreen panel;

    DeleteRecordConfirmAction(ChatLogScreen panel, String label) {
        super(label);
        this.panel = panel;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        MessageAlert mb = new MessageAlert(Localizer.getInstance().get(
                "del_record_if", ""));
        Localizer l = Localizer.getInstance();
        MenuSelectAction mc = new MenuSelectAction(this, l.get("ok", ""), mb);
        mb.addCommand(new Command(l.get("cancel", "")));
        mb.addCommand(mc);
        mb.show();
    }

	/**
	 * @return Returns the panel.
	 */
	static ChatLogScreen getPanel(DeleteRecordConfirmAction instance) {
		return instance.panel;
	}
}

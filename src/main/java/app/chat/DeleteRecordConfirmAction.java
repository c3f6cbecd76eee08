/*
 * Asks for confirmation before deleting a chat record; when enabled, it shows an alert with Cancel
 * and an OK MenuSelectAction, which gets this action and reaches the ChatLogScreen via getPanel.
 */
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
        // The prompt and both labels all come from the shared Localizer instance.
        MessageAlert alert = new MessageAlert(Localizer.getInstance().get(
                "del_record_if", ""));
        Localizer strings = Localizer.getInstance();
        MenuSelectAction okCommand = new MenuSelectAction(this, strings.get("ok", ""), alert);
        alert.addCommand(new Command(strings.get("cancel", "")));
        alert.addCommand(okCommand);
        alert.show();
    }

	/**
	 * @return Returns the panel.
	 */
	static ChatLogScreen getPanel(DeleteRecordConfirmAction instance) {
		return instance.panel;
	}
}

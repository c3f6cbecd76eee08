/*
 * Menu command that shows an alert with the update_checking text and a cancel command, then starts
 * a background update check.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class CheckUpdateAction extends Command {
	CheckUpdateAction(LoginPanel loginPanel,String label) {
		super(label);
	}

	public final void perform(ActionEvent actionEvent) {
		try {
			Localizer localizer = Localizer.getInstance();
			MessageAlert alert = new MessageAlert(localizer.get("update_checking",""));
			alert.addCommand(new CloseDialogCommand(this, localizer.get("cancel", ""),
							alert));
			alert.show();
			// The thread receives the alert and the localizer, and the alert is already on screen
			// when the thread starts.
			UpdateCheckThread thread = new UpdateCheckThread(this,
							"update thread", alert, localizer);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

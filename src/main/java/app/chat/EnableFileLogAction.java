/*
 * Command that turns logging on by setting the log's debug mode to 1 and enabling Log.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.util.Log;

final class EnableFileLogAction extends Command {
	EnableFileLogAction(LoginPanel loginPanel,String label) {
		super(label);
	}

	public final void perform(ActionEvent actionEvent) {
		Log.setDebugMode(1);
		Log.enabled = true;
	}
}

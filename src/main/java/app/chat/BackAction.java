/*
 * Command whose perform quits the application through ChatUtil.exitApp.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class BackAction extends Command {
	BackAction(LoginPanel loginPanel,String label) {
		super(label);
	}

	public final void perform(ActionEvent actionEvent) {
		ChatUtil.exitApp();
	}
}

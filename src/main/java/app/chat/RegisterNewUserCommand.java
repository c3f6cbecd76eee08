/*
 * Opens a fixed registration web page by handing the triggering event to a new OpenUrlListener for
 * that address.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RegisterNewUserCommand extends Command {
	RegisterNewUserCommand(LoginPanel loginPanel, String label) {
		super(label);
	}

	public final void perform(ActionEvent actionEvent) {
		new OpenUrlListener("http://wap.service.example/register.htm").perform(actionEvent);
	}
}

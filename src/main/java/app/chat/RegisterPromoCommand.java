/*
 * Opens a fixed web page, separate from the registration one, by passing the triggering event to a
 * new OpenUrlListener.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RegisterPromoCommand extends Command {
	RegisterPromoCommand(LoginPanel loginPanel, String label) {
		super(label);
	}

	public final void perform(ActionEvent actionEvent) {
		new OpenUrlListener("http://wap.service.example/password.htm").perform(actionEvent);
	}
}

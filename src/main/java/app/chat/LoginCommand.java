/*
 * Starts login from the login panel. An empty password only moves focus to the password field;
 * otherwise the password is stored on the current account, the loading screen is shown, and then
 * startLogin runs.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.Fonts;
import app.richtext.event.ActionEvent;

final class LoginCommand extends Command {
	private final LoginPanel owner;

	LoginCommand(LoginPanel loginPanel, String string) {
		super(string);
		this.owner = loginPanel;
	}

	public final void perform(ActionEvent actionEvent) {
		Fonts passwordField = LoginPanel.getPasswordField(owner);
		String password = passwordField.getText();
		if (password.length() == 0) {
			owner.onFocus(passwordField);
			return;
		}
		LoginPanel.getCurrentAccount(owner).setPassword(password);
		// The friend list keeps the login panel as its next screen.
		FriendListScreen.getInstance().setNextScreen(owner);
		LoginPanel.getLoadingScreen(owner).show();
		owner.startLogin();
	}

	static LoginPanel getOwner(LoginCommand command) {
		return command.owner;
	}
}

/*
 * Closes its dialog and then reaches a screen through the UpdateChecker and CheckUpdateCommand
 * owners. It clears that screen's session through FriendListScreen and shows the screen's
 * nextScreen. nextScreen must already be set, since this code shows it with no null check.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class OpenGroupCommand extends Command {
	private final MessageAlert dialog;
	private final UpdateChecker owner;

	OpenGroupCommand(UpdateChecker owner, String text,
			MessageAlert dialog) {
		super(text);
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void perform(ActionEvent event) {
		this.dialog.close();
		FriendListScreen.clearSession(CheckUpdateCommand.getOwner(
				UpdateChecker.getOwner(this.owner)));
		CheckUpdateCommand.getOwner(
				UpdateChecker.getOwner(this.owner)).nextScreen.show();
	}
}

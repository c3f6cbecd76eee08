/*
 * Closes its dialog and then reaches a screen through the UpdateDownloadThread and
 * StartUpdateCommand owners. It clears that screen's session through FriendListScreen and shows
 * the screen's nextScreen. nextScreen must already be set, since it is used with no null check.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class OpenUserCommand extends Command {
	private final MessageAlert dialog;
	private final UpdateDownloadThread owner;

	OpenUserCommand(UpdateDownloadThread owner, String text,
			MessageAlert dialog) {
		super(text);
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void perform(ActionEvent event) {
		this.dialog.close();
		FriendListScreen.clearSession(StartUpdateCommand
				.getApp(UpdateDownloadThread.getOwner(this.owner))
				);
		StartUpdateCommand.getApp(
				UpdateDownloadThread.getOwner(this.owner)).nextScreen.show();
	}
}

/*
 * Command that, when performed, closes the message dialog it was given at construction.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class CloseDialogCommand extends Command {
	private final MessageAlert dialog;

	CloseDialogCommand(CheckUpdateAction action, String text,
			MessageAlert dialog) {
		super(text);
		this.dialog = dialog;
	}

	public final void perform(ActionEvent event) {
		this.dialog.close();
	}
}

/*
 * When performed, the command first closes its dialog and then clears the message handler held by
 * the chat manager.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ExitAppCommand extends Command {
	private final MessageAlert dialog;

	ExitAppCommand(DeleteSysMsgAction action, String text,
			MessageAlert dialog) {
		super(text);
		this.dialog = dialog;
	}

	public final void perform(ActionEvent event) {
		this.dialog.close();
		ChatManager.getInstance().getMessageHandler().clear();
	}
}

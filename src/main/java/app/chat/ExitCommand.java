/*
 * Command that calls ChatUtil.exitApp when performed; the panel argument is not stored.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ExitCommand extends Command {
	ExitCommand(ChatPanel panel, String text) {
		super(text);
	}

	public final void perform(ActionEvent event) {
		ChatUtil.exitApp();
	}
}

/*
 * Removes the chat entry at the tab list's selected index from the owner, relying on the tabs and
 * the chat list sharing indexes.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ItemSelectCommand extends Command {
	private final ChatPanel owner;

	ItemSelectCommand(ChatPanel owner, String text) {
		super(text);
		this.owner = owner;
	}

	public final void perform(ActionEvent event) {
		ChatPanel.removeChatIndex(owner, ChatPanel.getTabListOf(owner)
				.getSelectedIndex());
	}
}

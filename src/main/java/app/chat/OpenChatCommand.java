/*
 * When performed, opens a new ChatLogScreen for the contact at the tab list's selected index in
 * the owner's chat list, passing the owner panel along with that contact.
 */
package app.chat;

import app.chat.cache.Contact;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class OpenChatCommand extends Command {

	private final ChatPanel owner;

	OpenChatCommand(ChatPanel owner, String text) {
		super(text);
		this.owner = owner;
	}

	public final void perform(ActionEvent event) {
		final Contact contact;
		contact = (Contact) ChatPanel.getChatList(this.owner).elementAt(
				ChatPanel.getTabListOf(this.owner).getSelectedIndex());
		new ChatLogScreen(contact, this.owner).show();
	}
}

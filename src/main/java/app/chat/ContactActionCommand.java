/*
 * When enabled, this command takes the contact at the tab list's selected index in the owner's
 * chat list and asks FriendListScreen to show messages for that contact's account name. The lookup
 * relies on the two lists sharing the same order.
 */
package app.chat;

import app.chat.cache.Contact;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ContactActionCommand extends Command {

	private final ChatPanel owner;

	ContactActionCommand(ChatPanel owner, String text) {
		super(text);
		this.owner = owner;
	}

	public final void perform(ActionEvent event) {
		if (enabled) {
			Contact contact;
			contact = (Contact) ChatPanel.getChatList(this.owner).elementAt(
					ChatPanel.getTabListOf(this.owner).getSelectedIndex());
			FriendListScreen.showMessage(contact.getAccountName());
		}
		return;
	}
}

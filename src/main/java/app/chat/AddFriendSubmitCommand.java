/*
 * Checks a send request taken from SendMessageScreen and, if it passes, shows the next screen and
 * hands the account id and the message text to FriendListScreen.sendMessageTo. The checks run in a
 * fixed order. The composed id must differ from the current account's display name, the trimmed
 * name must be non-empty, and the id must not belong to a blacklisted contact. Each failure shows
 * an alert with a single OK command and returns. Any exception ends the action silently.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.chat.cache.Contact;
import app.chat.cache.ImAccount;
import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class AddFriendSubmitCommand extends Command {
	private final Localizer strings;
	private final SendMessageScreen owner;

	AddFriendSubmitCommand(SendMessageScreen screen, String text,
			Localizer strings) {
		super(text);
		this.owner = screen;
		this.strings = strings;
	}

	public final void perform(ActionEvent event) {
		try {
			String name = SendMessageScreen.getUsername(this.owner).getText().trim();
			String accountName;
			// The full id joins the selected account-type index with the trimmed name, so the self
			// check compares whole ids and not bare names.
			accountName = ImAccount.buildFullId(SendMessageScreen
					.getAccountType(this.owner).getSelectedIndex(), name);
			if (accountName.equals(ChatManager.getSettings().getCurrent()
					.getDisplayName())) {
				final MessageAlert alert;
				(alert = new MessageAlert(this.strings.get("add_self_tip",
						""))).addCommand(new Command(this.strings.get("ok",
						"")));
				alert.show();
				return;
			}

			if (name.equals("")) {
				final MessageAlert alert;
				(alert = new MessageAlert(this.strings.get("name_empty",
						""))).addCommand(new Command(this.strings.get("ok",
						"")));
				alert.show();
				return;
			}

			Contact contact;
			contact = (Contact) FriendListScreen.friendsByName
					.get(accountName);
			// A name missing from friendsByName passes this check; only a known contact flagged as
			// blacklisted blocks the send.
			if (contact != null && contact.isBlackListed()) {
				final MessageAlert alert;
				(alert = new MessageAlert(this.strings.get("forbid_say_with_black",
						""))).addCommand(new Command(this.strings.get("ok",
						"")));
				alert.show();
				return;
			}

			// With no next screen recorded, the friend list singleton is stored and shown, so
			// later uses see the same choice.
			if (this.owner.nextScreen == null) {
				this.owner.nextScreen = FriendListScreen.getInstance();
			}
			this.owner.nextScreen.show();
			FriendListScreen.getInstance().sendMessageTo(accountName,
					SendMessageScreen.getMessage(this.owner).getText());
		} catch (Exception ignored) {
		}
		return;
	}

}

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

	AddFriendSubmitCommand(SendMessageScreen sendmessagepanel, String text,
			Localizer localizer1) {
		super(text);
		this.owner = sendmessagepanel;
		this.strings = localizer1;
	}

	public final void perform(ActionEvent actionevent) {
		try {
			String s = SendMessageScreen.getUsername(this.owner).getText().trim();
			String s1;
			s1 = ImAccount.buildFullId(SendMessageScreen
					.getAccountType(this.owner).getSelectedIndex(), s);
			if (s1.equals(ChatManager.getSettings().getCurrent()
					.getDisplayName())) {
				final MessageAlert alert;
				(alert = new MessageAlert(this.strings.get("add_self_tip",
						""))).addCommand(new Command(this.strings.get("ok",
						"")));
				alert.show();
				return;
			}

			if (s.equals("")) {
				final MessageAlert alert1;
				(alert1 = new MessageAlert(this.strings.get("name_empty",
						""))).addCommand(new Command(this.strings.get("ok",
						"")));
				alert1.show();
				return;
			}

			Contact cnt;
			cnt = (Contact) FriendListScreen.friendsByName
					.get(s1);
			if (cnt != null && cnt.isBlackListed()) {
				final MessageAlert alert2;
				(alert2 = new MessageAlert(this.strings.get("forbid_say_with_black",
						""))).addCommand(new Command(this.strings.get("ok",
						"")));
				alert2.show();
				return;
			}

			if (this.owner.nextScreen == null) {
				this.owner.nextScreen = FriendListScreen.initLayout();
			}
			this.owner.nextScreen.show();
			FriendListScreen.initLayout().sendMessageTo(s1,
					SendMessageScreen.getMessage(this.owner).getText());
		} catch (Exception exception1) {
		}
		return;
	}

}

package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class BackToChatCommand extends Command {

	private final FriendRequestScreen owner;

	BackToChatCommand(FriendRequestScreen owner, String text) {
		super(text);
		this.owner = owner;
	}

	public final void perform(ActionEvent event) {
		try {
			if (FriendListScreen.initLayout().requestRoot.entries.size() == 0
					&& !FriendListScreen.initLayout().disconnectedByServer) {
				FriendListScreen.initLayout().setSystemAlert(false);
			}
			FriendListScreen.initLayout().updateContact(
					FriendListScreen.initLayout().requestRoot);
			if (this.owner.nextScreen == null) {
				this.owner.nextScreen = FriendListScreen.initLayout();
			}
			this.owner.nextScreen.show();

			return;
		} catch (Exception ignored) {
			return;
		}
	}

}

/*
 * Leaves the friend request screen for its recorded next screen, falling back to the friend list
 * when none is set. Before leaving, it clears the system alert only when no requests remain
 * pending and the server has not disconnected, and then refreshes the request group in the friend
 * list. Any exception ends the action silently.
 */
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
			if (FriendListScreen.getInstance().requestRoot.entries.size() == 0
					&& !FriendListScreen.getInstance().disconnectedByServer) {
				FriendListScreen.getInstance().setSystemAlert(false);
			}
			FriendListScreen.getInstance().updateContact(
					FriendListScreen.getInstance().requestRoot);
			if (this.owner.nextScreen == null) {
				this.owner.nextScreen = FriendListScreen.getInstance();
			}
			this.owner.nextScreen.show();

			return;
		} catch (Exception ignored) {
			return;
		}
	}

}

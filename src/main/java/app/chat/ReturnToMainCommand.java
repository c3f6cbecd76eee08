/*
 * Shows the owner's next screen; if none is set, it first stores the friend list singleton there
 * so later uses see the same choice. Exceptions are swallowed.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ReturnToMainCommand extends Command {
	private final SendMessageScreen owner;

	ReturnToMainCommand(SendMessageScreen owner, String label) {
		super(label);
		this.owner = owner;
	}

	public final void perform(ActionEvent event) {
		try {
			if (this.owner.nextScreen == null) {
				this.owner.nextScreen = FriendListScreen.getInstance();
			}
			this.owner.nextScreen.show();
		} catch (Exception ignored) {
		}
		return;
	}
}

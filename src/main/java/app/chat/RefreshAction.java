/*
 * Command whose perform shows the friend list screen's shared instance again.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RefreshAction extends Command {
	RefreshAction(ChatPanel chatPanel,String label) {
		super(label);
	}

	public final void perform(ActionEvent event) {
		FriendListScreen.getInstance().show();
	}
}

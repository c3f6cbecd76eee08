package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RefreshAction extends Command {
	RefreshAction(ChatPanel chatPanel,String string) {
		super(string);
	}

	public final void perform(ActionEvent actionEvent) {
		FriendListScreen.initLayout().show();
	}
}

package app.chat;

import app.richtext.am;
import a.b.a.b.c;

final class RefreshAction extends am {
	RefreshAction(ChatPanel chatPanel,String string) {
		super(string);
	}

	public final void a(c actionEvent) {
		FriendListScreen.initLayout().aq();
	}
}

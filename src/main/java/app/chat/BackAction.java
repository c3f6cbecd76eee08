package app.chat;

import app.richtext.am;
import a.b.a.b.c;

final class BackAction extends am {
	BackAction(LoginPanel loginPanel,String string) {
		super(string);
	}

	public final void a(c actionEvent) {
		ChatUtil.exitApp();
	}
}

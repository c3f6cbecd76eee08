package app.chat;

import app.richtext.am;

final class EnableFileLogAction extends am {
	EnableFileLogAction(LoginPanel loginPanel,String string) {
		super(string);
	}

	public final void a(a.b.a.b.c actionEvent) {
		a.b.a.f.c.a(1);
		a.b.a.f.c.a_3 = true;
	}
}

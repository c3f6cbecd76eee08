package app.chat;

import app.richtext.am;
import a.b.a.a.a_2;
import a.b.a.b.c;

final class ExitAction extends am {
	ExitAction(LoginPanel loginPanel,String string) {
		super(string);
	}
	public final void a(c actionEvent) {
		a_2 localizer = a_2.a();
		QuitCommand quitCommand = new QuitCommand(this, localizer
						.b("ok", ""));
		am backCommand = new am(localizer.b("cancel", ""));
		MessageAlert alert = new MessageAlert(localizer.b("exit_tip",""));
		alert.f(backCommand);
		alert.f(quitCommand);
		alert.aq();
	}
}

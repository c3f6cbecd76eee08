package app.chat;

import app.richtext.am;
import a.b.a.a.a_2;
import a.b.a.b.c;

final class CheckUpdateAction extends am {
	CheckUpdateAction(LoginPanel loginPanel,String string) {
		super(string);
	}

	public final void a(c actionEvent) {
		try {
			a_2 localizer = a_2.a();
			MessageAlert alert = new MessageAlert(localizer.b("update_checking",""));
			alert.f(new CloseDialogCommand(this, localizer.b("cancel", ""),
							alert));
			alert.aq();
			UpdateCheckThread thread = new UpdateCheckThread(this,
							"update thread", alert, localizer);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

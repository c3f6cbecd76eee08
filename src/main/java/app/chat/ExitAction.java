/*
 * Asks for confirmation before quitting. perform shows an alert whose ok command is an exit
 * handler and whose cancel command is a plain Command.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class ExitAction extends Command {
	ExitAction(LoginPanel loginPanel,String label) {
		super(label);
	}
	public final void perform(ActionEvent actionEvent) {
		Localizer localizer = Localizer.getInstance();
		ExitHandlerAction quitCommand = new ExitHandlerAction(null, localizer
						.get("ok", ""));
		Command backCommand = new Command(localizer.get("cancel", ""));
		MessageAlert alert = new MessageAlert(localizer.get("exit_tip",""));
		alert.addCommand(backCommand);
		alert.addCommand(quitCommand);
		alert.show();
	}
}

package app.chat;

import app.richtext.res.Localizer;

final class HelpCommand extends AboutCommand {
	HelpCommand(LoginPanel loginPanel, String string, Localizer localizer) {
		super(loginPanel, string, localizer);
	}

	final String getPageText() {
		return localizer.get("help_info", "");
	}
}

/*
 * Shows the AboutCommand page, whose perform calls this override so that only the help text
 * appears.
 */
package app.chat;

import app.richtext.res.Localizer;

final class HelpCommand extends AboutCommand {
	HelpCommand(LoginPanel loginPanel, String label, Localizer localizer) {
		super(loginPanel, label, localizer);
	}

	final String getPageText() {
		return localizer.get("help_info", "");
	}
}

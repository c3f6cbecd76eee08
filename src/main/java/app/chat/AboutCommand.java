/*
 * Opens a read-only text page with the app name, version and about text, plus a back command.
 * HelpCommand reuses this page by overriding getPageText, which perform calls.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.Fonts;
import app.richtext.event.ActionEvent;
import app.richtext.layout.BoxLayout;
import app.richtext.res.FontSource;
import app.richtext.res.Localizer;

class AboutCommand extends Command {
	private final LoginPanel owner;

	protected final Localizer localizer;

	AboutCommand(LoginPanel loginPanel, String label, Localizer localizer) {
		super(label);
		this.owner = loginPanel;
		this.localizer = localizer;
	}

	String getPageText() {
		// The version comes from the MIDlet-Version application property and is appended right
		// after the localized version label.
		return localizer.get("aliwangwang", "") + "\n" + localizer.get("version", "")
				+ ChatUtil.getMidlet().getAppProperty("MIDlet-Version") + "\n"
				+ localizer.get("about_info", "");
	}

	// a page with the text and a back command to the login form
	public final void perform(ActionEvent actionEvent) {
		BaseMenuScreen page = new BaseMenuScreen(getName());
		page.setLayout(new BoxLayout(2));
		Fonts text = new Fonts(getPageText());
		// Clearing the background and border makes the text blend into the page, and making it
		// non-focusable and non-editable keeps it for display only.
		text.getStyle().setBackground((FontSource) null);
		text.getStyle().setBorderWidth(0);
		text.setFocusable(false);
		text.setEditable(false);
		page.add(text);
		page.addCommand(new OpenCommand(this, localizer.get("back", "")));
		page.show();
	}

	static LoginPanel getOwner(AboutCommand command) {
		return command.owner;
	}
}

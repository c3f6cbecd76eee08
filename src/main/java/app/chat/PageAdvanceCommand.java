/*
 * Handles a choice in the login panel's account list. The last entry opens a text editor for a new
 * account name, and any other entry selects that stored account.
 */
package app.chat;

import app.richtext.DisplayManager;
import app.richtext.MenuListener;
import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

final class PageAdvanceCommand implements ActionListener {
	private final LoginPanel panel;

	PageAdvanceCommand(LoginPanel owner) {
		panel = owner;
	}

	public final void perform(ActionEvent event) {
		MenuListener list = (MenuListener) event.getSource();
		int index = list.getSelectedIndex();
		// With 3 entries, index 2 opens the editor, and TextInputHandler.onTextChanged then takes
		// the typed name.
		if (index == list.getCount() - 1) {
			// the last entry asks for an account name
			TextInputHandler nameField = new TextInputHandler(panel, "");
			nameField.setInputMode(1);
			nameField.setMaxLength(20);
			DisplayManager.getInstance().editText(nameField);
		} else {
			LoginPanel.selectAccountAt(panel, index);
		}
	}
}

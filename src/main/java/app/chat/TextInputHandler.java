/*
 * Text field used both as the login password field and as the editor for a new account name.
 * onTextChanged tells the two apart by comparing itself with the panel's password field.
 */
package app.chat;

import app.chat.cache.ImAccount;
import app.richtext.Fonts;
import app.richtext.model.ItemListModel;

final class TextInputHandler extends Fonts {
	private final LoginPanel owner;

	TextInputHandler(LoginPanel loginPanel, String text) {
		super(text);
		this.owner = loginPanel;
	}

	public final void onTextChanged(String text) {
		if (this == LoginPanel.getPasswordField(owner)) {
			super.onTextChanged(text);
			return;
		}
		// the field PageAdvanceCommand opens: a new account name
		String name = text.trim();
		// A name that is blank after trimming changes nothing.
		if (name.length() == 0)
			return;
		int type = LoginPanel.getCurrentAccount(owner).getAccountType();
		int slot = LoginPanel.toSlotIndexOf(owner, type);
		ImAccount[] slots = LoginPanel.getAccountSlots(owner);
		// A slot for this account type is created on first use with password saving turned on. The
		// typed name then replaces the slot's id and clears its password.
		if (slots[slot] == null) {
			slots[slot] = new ImAccount(type, "");
			slots[slot].setPasswordSaved(true);
		}
		slots[slot].setAccountId(type, name);
		slots[slot].setPassword("");
		LoginPanel.setCurrentAccount(owner, slots[slot]);
		LoginPanel.getUsernameField(owner).setModel(
				new ItemListModel(LoginPanel.getAccountItems(owner)));
		// The rebuilt list shows the account items again and selects the first entry before the
		// fields refresh.
		LoginPanel.getUsernameField(owner).setSelectedIndex(0);
		LoginPanel.refreshFields(owner);
	}
}

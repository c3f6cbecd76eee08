/*
 * Menu list tied to a SendMessageScreen. When it is shown, it stores the screen's account-type
 * list and that list's current selected index on the screen and installs its own menu commands.
 * When it is hidden, it calls onMenuHidden to restore the screen's commands. The base visibility
 * handling runs after either branch.
 */
package app.chat;

import app.richtext.MenuListener;

final class LoadingAlert extends MenuListener {

	private final SendMessageScreen owner;

	LoadingAlert(SendMessageScreen screen, Object items[]) {
		super(items);
		this.owner = screen;
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		if (visible) {
			this.owner.menuListener = SendMessageScreen
					.getAccountType(this.owner);
			this.owner.selectedIndex = SendMessageScreen.getAccountType(this.owner)
					.getSelectedIndex();
			this.owner.setMenuCommands(this);
		} else {
			this.owner.onMenuHidden();
		}
		super.onVisibilityChanged(visible);
	}

}

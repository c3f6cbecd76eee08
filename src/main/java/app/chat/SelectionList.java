/*
 * Login panel's account list, filled from the given Vector through an ItemListModel. When shown,
 * it becomes the panel's active menu list with its selection and commands; when hidden, the
 * panel's onMenuHidden runs.
 */
package app.chat;

import app.richtext.MenuListener;
import app.richtext.model.ItemListModel;

import java.util.Vector;

final class SelectionList extends MenuListener {
	private final LoginPanel panel;

	SelectionList(LoginPanel owner, Vector items) {
		super(new Object[0]);
		panel = owner;
		setModel(new ItemListModel(items));
	}

	public final void onVisibilityChanged(boolean visible) {
		if (visible) {
			panel.menuListener = LoginPanel.getUsernameField(panel);
			panel.selectedIndex = LoginPanel.getUsernameField(panel).getSelectedIndex();
			panel.setMenuCommands(this);
		} else {
			panel.onMenuHidden();
		}
		super.onVisibilityChanged(visible);
	}
}

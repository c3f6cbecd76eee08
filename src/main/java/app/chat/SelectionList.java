package app.chat;

import app.richtext.MenuListener;
import app.richtext.model.ItemListModel;

import java.util.Vector;

final class SelectionList extends MenuListener {
	private final LoginPanel panel;

	SelectionList(LoginPanel loginpanel, Vector items) {
		super(new Object[0]);
		panel = loginpanel;
		setModel(new ItemListModel(items));
	}

	public final void onVisibilityChanged(boolean flag) {
		if (flag) {
			panel.menuListener = LoginPanel.getUsernameField(panel);
			panel.selectedIndex = LoginPanel.getUsernameField(panel).getSelectedIndex();
			panel.setMenuCommands(this);
		} else {
			panel.onMenuHidden();
		}
		super.onVisibilityChanged(flag);
	}
}

/*
 * Menu list on the login panel. When shown, it records the account-type selector and its index on
 * the panel and installs its own commands; when hidden, it tells the panel.
 */
package app.chat;

import app.richtext.MenuListener;

final class OptionItem extends MenuListener {
    private final LoginPanel panel;

    OptionItem(LoginPanel owner, Object items[]) {
        super(items);
        panel = owner;
    }

    public final void onVisibilityChanged(boolean visible) {
        if(visible) {
            panel.menuListener = LoginPanel.getAccountTypeSelector(panel);
            panel.selectedIndex = LoginPanel.getAccountTypeSelector(panel).getSelectedIndex();
            panel.setMenuCommands(this);
        }
        else{
            panel.onMenuHidden();
        }
        // The base handler runs after the panel update in both cases.
        super.onVisibilityChanged(visible);
    }
}

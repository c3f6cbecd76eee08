package app.chat;

import app.richtext.MenuListener;

final class OptionItem extends MenuListener {
    private final LoginPanel panel;

    OptionItem(LoginPanel loginpanel, Object aobj[]) {
        super(aobj);
        panel = loginpanel;
    }

    public final void onVisibilityChanged(boolean flag) {
        if(flag) {
            panel.menuListener = LoginPanel.getAccountTypeSelector(panel);
            panel.selectedIndex = LoginPanel.getAccountTypeSelector(panel).getSelectedIndex();
            panel.setMenuCommands(this);
        }
        else{
            panel.onMenuHidden();
        }
        super.onVisibilityChanged(flag);
    }
}

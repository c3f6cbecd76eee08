package app.chat;

import app.richtext.MenuListener;

final class OptionItem extends MenuListener {
    private final LoginPanel panel;

    OptionItem(LoginPanel loginpanel, Object aobj[]) {
        super(aobj);
        panel = loginpanel;
    }

    public final void onFocusChanged(boolean flag) {
        if(flag) {
            panel.menuListener = LoginPanel.getAccountTypeSelector(panel);
            panel.selectedIndex = LoginPanel.getAccountTypeSelector(panel).getSelectedItem().getIndex();
            panel.setMenuCommands(this);
        }
        else{
            panel.onMenuHidden();
        }
        super.onFocusChanged(flag);
    }
}

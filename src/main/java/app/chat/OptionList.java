/*
 * Account type list on the add-friend screen. When shown, it becomes the screen's active menu
 * list, carrying its selection and menu commands; when hidden, the screen's onMenuHidden runs. The
 * superclass then handles visibility in both cases.
 */
package app.chat;

import app.richtext.MenuListener;

final class OptionList extends MenuListener {
    private final AddFriendScreen screen;

    OptionList(AddFriendScreen screen, Object items[]) {
        super(items);
        this.screen = screen;
    }

    public final void onVisibilityChanged(boolean visible) {
        if(visible) {
            screen.menuListener = AddFriendScreen.getAccountTypeList(screen);
            screen.selectedIndex = AddFriendScreen.getAccountTypeList(screen).getSelectedIndex();
            screen.setMenuCommands(this);
        }
        else{
            screen.onMenuHidden();
        }
        super.onVisibilityChanged(visible);
    }
}

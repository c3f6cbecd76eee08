package app.chat;

import app.richtext.MenuListener;

final class OptionList extends MenuListener {
    private final AddFriendScreen screen;

    OptionList(AddFriendScreen screen, Object aobj[]) {
        super(aobj);
        this.screen = screen;
    }

    public final void onVisibilityChanged(boolean flag) {
        if(flag) {
            screen.menuListener = AddFriendScreen.getAccountTypeList(screen);
            screen.selectedIndex = AddFriendScreen.getAccountTypeList(screen).getSelectedIndex();
            screen.setMenuCommands(this);
        }
        else{
            screen.onMenuHidden();
        }
        super.onVisibilityChanged(flag);
    }
}

package app.chat;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

// the friend list's tab bar: makes the chosen tab's tree active and builds that tab's menu
final class TabSelectListener implements ActionListener {
    private final FriendListScreen owner;

    TabSelectListener(FriendListScreen owner) {
        this.owner = owner;
    }

    public final void perform(ActionEvent event) {
        int tab = FriendListScreen.getTabs(owner).getSelectedIndex();
        // A selection without a matching tree is ignored, for example -1 when nothing is selected.
        if ((tab < 0) || (tab >= FriendListScreen.getTrees(owner).length)) {
            return;
        }
        FriendListScreen.setActiveTab(owner, tab);
        FriendListScreen.setActiveTree(owner, FriendListScreen.getTrees(owner)[tab]);
        // The menu is rebuilt after the active tree changes, so it matches the new tab.
        owner.buildMenu();
        FriendListScreen.focusFirstItem(owner);
    }
}

package app.chat;

import app.richtext.DisplayManager;
import app.richtext.event.ActionListener;
import app.richtext.event.ActionEvent;

final class StateChangeListener implements ActionListener {
    private final PollingList list;

    StateChangeListener(PollingList pollinglist, FriendListScreen chatapp) {
        list = pollinglist;
    }

    public final void perform(ActionEvent event) {
        if(DisplayManager.getInstance().isTouch()) {
            if(PollingList.getOwner(list).friendsNode() == list && PollingList.getSelected(list) == list.getCurrent())
                FriendListScreen.refreshScreen(PollingList.getOwner(list));
            PollingList.setSelected(list, list.getCurrent());
        }
    }
}

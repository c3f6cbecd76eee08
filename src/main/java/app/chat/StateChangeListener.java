/*
 * On touch screens, a second tap on the same entry opens it. An entry opens only when this list
 * has focus and its remembered index equals the current selection, and the current index is
 * remembered afterwards.
 */
package app.chat;

import app.richtext.DisplayManager;
import app.richtext.event.ActionListener;
import app.richtext.event.ActionEvent;

final class StateChangeListener implements ActionListener {
    private final PollingList list;

    StateChangeListener(PollingList pollingList, FriendListScreen screen) {
        list = pollingList;
    }

    public final void perform(ActionEvent event) {
        if(DisplayManager.getInstance().isTouchScreen()) {
            if(PollingList.getOwner(list).getSelectedView() == list && PollingList.getSelected(list) == list.getSelectedIndex())
                FriendListScreen.openSelectedEntry(PollingList.getOwner(list));
            // This update comes after the check, so tapping entry 2 once only selects it, and
            // tapping it again opens it.
            PollingList.setSelected(list, list.getSelectedIndex());
        }
    }
}

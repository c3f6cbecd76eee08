/*
 * Listener that opens the owner FriendListScreen's selected entry, but only when no popup is shown
 * or the host task is that screen's selected view; otherwise the event is ignored.
 */
package app.chat;

import app.richtext.DisplayManager;
import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

final class ScreenExitListener implements ActionListener {
    private final MessageQueueTask host;

    ScreenExitListener(MessageQueueTask host, FriendListScreen screen) {
        this.host = host;
    }

    public void perform(ActionEvent evt) {
        if (!DisplayManager.getInstance().isPopupShown()
                || MessageQueueTask.ownerOf(host).getSelectedView() == host) {
            FriendListScreen.openSelectedEntry(MessageQueueTask.ownerOf(host));
        }
    }
}

package app.chat;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

// a tap on the status icon opens the next waiting message
final class ChildrenListener implements ActionListener {
    private final FriendListScreen owner;

    ChildrenListener(FriendListScreen owner) {
        this.owner = owner;
    }

    public final void perform(ActionEvent event) {
        FriendListScreen.callOpenNextMessage(owner);
    }
}

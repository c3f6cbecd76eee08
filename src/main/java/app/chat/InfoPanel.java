package app.chat;

import app.richtext.event.ActionEvent;
import app.richtext.event.ActionListener;

final class InfoPanel implements ActionListener {
    private final AddFriendScreen screen;

    InfoPanel(AddFriendScreen screen) {
        this.screen = screen;
    }

    // the account type is chosen: go on to the account name
    public final void perform(ActionEvent event) {
        screen.setFocus(AddFriendScreen.getUsernameField(screen));
    }
}

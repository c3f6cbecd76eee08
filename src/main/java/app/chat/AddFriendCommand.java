/*
 * A menu command that, while enabled, opens a new AddFriendScreen and sets the friend list it was
 * built with as that screen's next screen.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class AddFriendCommand extends Command {
    private final FriendListScreen screen;

    AddFriendCommand(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        AddFriendScreen form = new AddFriendScreen();
        form.setNextScreen(screen);
        form.show();
    }
}

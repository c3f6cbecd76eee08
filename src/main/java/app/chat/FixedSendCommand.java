/*
 * A menu command that, while enabled, opens a new SendMessageScreen and sets the friend list it
 * was built with as that screen's next screen.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class FixedSendCommand extends Command {
    private final FriendListScreen screen;

    FixedSendCommand(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        SendMessageScreen form = new SendMessageScreen();
        form.setNextScreen(screen);
        form.show();
    }
}

/*
 * Command that, when run, opens the selected entry of its FriendListScreen through
 * openSelectedEntry, ignoring the enabled flag.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ReloadScreenAction extends Command {
    private final FriendListScreen screen;
    ReloadScreenAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }
    public void perform(ActionEvent evt) {
		FriendListScreen.openSelectedEntry(screen);
    }
}

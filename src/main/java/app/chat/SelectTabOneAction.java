package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class SelectTabOneAction extends Command {
    private final FriendListScreen screen;

    SelectTabOneAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    @Override
    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        ChatManager.sendStatus(1, 3);
        screen.currentStatusIcon = FriendListScreen.awayIcons[0];
        FriendListScreen.getTabOne(screen).selected = false;
        FriendListScreen.getTabTwo(screen).selected = false;
        FriendListScreen.getTabThree(screen).selected = false;
        FriendListScreen.getTabFour(screen).selected = true;
        FriendListScreen.refreshTabs(screen);
    }
}

/*
 * Command that leaves a message list screen: it clears the friend list's disconnected-by-server
 * flag, turns off the system alert when no requests are pending, and shows the next screen.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

import java.util.Vector;

final class ResetSessionAction extends Command
{
    private final MessageListScreen screen;

    ResetSessionAction(MessageListScreen screen, String name)
    {
        super(name);
        this.screen = screen;
    }

    public final void perform(ActionEvent event)
    {
        Vector pendingRequests = FriendListScreen.getInstance().requestRoot.entries;
        FriendListScreen.getInstance().disconnectedByServer = false;
        if(pendingRequests.size() == 0)
        {
            FriendListScreen.getInstance().setSystemAlert(false);
        }
        // A missing next screen falls back to the FriendListScreen singleton, and the fallback is
        // stored, so later calls reuse it.
        if(screen.nextScreen == null)
        {
            screen.nextScreen = FriendListScreen.getInstance();
        }
        screen.nextScreen.show();
    }
}

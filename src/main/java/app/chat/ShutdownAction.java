/*
 * Command that calls the static ChatManager.flush when performed; the screen passed to the
 * constructor is not kept.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ShutdownAction extends Command
{
    ShutdownAction(FriendListScreen page, String name)
    {
        super(name);
    }

    public final void perform(ActionEvent event)
    {
        ChatManager.flush();
    }
}

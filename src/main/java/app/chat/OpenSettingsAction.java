/*
 * Command that closes its alert and then calls clearMessages on the chat manager's message handler
 * with no account argument, unlike MenuSelectAction, which passes one contact.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class OpenSettingsAction extends Command
{
    OpenSettingsAction(FriendListScreen page, String name, MessageAlert dialog)
    {
        super(name);
        this.dialog = dialog;
    }

    public final void perform(ActionEvent event)
    {
        dialog.close();
        ChatManager.getInstance().getMessageHandler().clearMessages();
    }

    private final MessageAlert dialog;
}

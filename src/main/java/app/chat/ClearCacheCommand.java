/*
 * Confirmation command that closes its dialog and then clears the stored messages through the chat
 * manager's message handler.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ClearCacheCommand extends Command
{
  private final MessageAlert dialog;
  
  ClearCacheCommand(ClearUserMsgConfirmAction action, String name, MessageAlert dialog)
  {
    super(name);
    this.dialog = dialog;
  }
  
  public final void perform(ActionEvent event)
  {
    this.dialog.close();
    ChatManager.getInstance().getMessageHandler().clearMessages();
  }
}

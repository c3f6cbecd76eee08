/*
 * Closes its dialog, clears the session of the screen reached through the given action, and then
 * shows that screen's nextScreen.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ConfirmDeleteCommand extends Command
{
  private final MessageAlert dialog;
  private final ChangeAccountConfirmAction action;
  
  ConfirmDeleteCommand(ChangeAccountConfirmAction action, String name, MessageAlert dialog)
  {
    super(name);
    this.action = action;
    this.dialog = dialog;
  }
  
  public final void perform(ActionEvent event)
  {
    this.dialog.close();
    FriendListScreen.clearSession(ChangeAccountConfirmAction.getScreen(this.action));
    // nextScreen is read after clearSession, so it must already be set on that screen.
    ChangeAccountConfirmAction.getScreen(this.action).nextScreen.show();
  }
}

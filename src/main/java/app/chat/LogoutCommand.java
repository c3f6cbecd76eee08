/*
 * Closes its dialog, clears the screen's session, and then shows the screen's nextScreen, which
 * must already be set.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class LogoutCommand extends Command
{
  private final MessageAlert dialog;
  private final FriendListScreen screen;
  
  LogoutCommand(FriendListScreen screen, String name, MessageAlert dialog)
  {
    super(name);
    this.screen = screen;
    this.dialog = dialog;
  }
  
  public final void perform(ActionEvent event)
  {
    this.dialog.close();
    FriendListScreen.clearSession(this.screen);
    this.screen.nextScreen.show();
  }
}

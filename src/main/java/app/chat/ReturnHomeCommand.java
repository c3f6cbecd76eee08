/*
 * Closes its dialog, resets the screen's state, and shows the screen's nextScreen, in that order;
 * nextScreen must already be set.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ReturnHomeCommand extends Command
{
  private final MessageAlert dialog;
  private final FriendListScreen screen;
  
  ReturnHomeCommand(FriendListScreen screen, String name, MessageAlert dialog)
  {
    super(name);
    this.screen = screen;
    this.dialog = dialog;
  }
  
  public final void perform(ActionEvent event)
  {
    this.dialog.close();
    this.screen.resetState();
    this.screen.nextScreen.show();
  }
}

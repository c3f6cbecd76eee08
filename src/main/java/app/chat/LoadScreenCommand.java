/*
 * Shows the add-friend screen's nextScreen. When none is set, it stores the friend list singleton
 * as nextScreen first. Any exception is ignored.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class LoadScreenCommand extends Command
{
  private final AddFriendScreen screen;
  
  LoadScreenCommand(AddFriendScreen screen, String name)
  {
    super(name);
    this.screen = screen;
  }
  
  public final void perform(ActionEvent event)
  {
    try
    {
      if (this.screen.nextScreen == null) {
        this.screen.nextScreen = FriendListScreen
          .getInstance();
      }
      this.screen.nextScreen.show();
    }
    catch (Exception ignored) {}
  }
}

/*
 * Command that shows again the friend list screen it was built with, without changing any other
 * state.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ReturnToMenuCommand extends Command
{
  private final FriendListScreen screen;
  
  ReturnToMenuCommand(FriendListScreen screen, String name)
  {
    super(name);
    this.screen = screen;
  }
  
  public final void perform(ActionEvent event)
  {
    this.screen.show();
  }
}

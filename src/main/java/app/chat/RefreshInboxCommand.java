/*
 * Calls toggleNode on the screen's friend list with the currently focused view, both taken through
 * the screen's static accessors.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RefreshInboxCommand extends Command
{
  private final FriendListScreen screen;
  
  RefreshInboxCommand(FriendListScreen screen, String name)
  {
    super(name);
    this.screen = screen;
  }
  
  public final void perform(ActionEvent event)
  {
    FriendListScreen.getFriendList(this.screen).toggleNode(
      FriendListScreen.getFocusedView(this.screen));
  }
}

/*
 * Passes the screen's focused view to toggleNode on that screen's friend list, using the screen's
 * static accessors.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RefreshFriendsCommand extends Command
{
  private final FriendListScreen screen;
  
  RefreshFriendsCommand(FriendListScreen screen, String name)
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

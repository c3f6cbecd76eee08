/*
 * Acts only when the screen's nextScreen is a LoginPanel: it resets the screen's state and then
 * starts a login on that panel. Otherwise it does nothing.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ReloadMenuCommand extends Command
{
  private final FriendListScreen screen;
  
  ReloadMenuCommand(FriendListScreen screen, String name)
  {
    super(name);
    this.screen = screen;
  }
  
  public final void perform(ActionEvent event)
  {
    if ((this.screen.nextScreen instanceof LoginPanel))
    {
      this.screen.resetState();
      ((LoginPanel)this.screen.nextScreen).startLogin();
    }
  }
}

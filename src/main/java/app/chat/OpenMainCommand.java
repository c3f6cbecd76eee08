/*
 * Creates a new MessageListScreen on each press, sets the friend list singleton as its next
 * screen, and shows it.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class OpenMainCommand extends Command
{
  OpenMainCommand(FriendListScreen screen, String name)
  {
    super(name);
  }
  
  public final void perform(ActionEvent event)
  {
    MessageListScreen messageScreen;
    (messageScreen = new MessageListScreen()).setNextScreen(FriendListScreen.getInstance());
    messageScreen.show();
  }
}

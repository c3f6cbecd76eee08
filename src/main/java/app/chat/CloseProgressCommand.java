/*
 * Command that only closes the progress dialog it was given; the screen passed to the constructor
 * is not kept.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class CloseProgressCommand extends Command
{
  private final MessageAlert progressForm;
  
  CloseProgressCommand(FriendListScreen screen, String name, MessageAlert dialog)
  {
    super(name);
    this.progressForm = dialog;
  }
  
  public final void perform(ActionEvent event)
  {
    this.progressForm.close();
  }
}

/*
 * Closes the dialog it was built with and nothing else; the thread argument to the constructor is
 * discarded.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class HideFormCommand extends Command
{
  private final MessageAlert dialog;
  
  HideFormCommand(UpdateCheckThread thread, String name, MessageAlert dialog)
  {
    super(name);
    this.dialog = dialog;
  }
  
  public final void perform(ActionEvent event)
  {
    this.dialog.close();
  }
}

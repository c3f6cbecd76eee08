/*
 * Closes the prompt it was built with, shows a checking dialog that carries a cancel command, and
 * then starts an UpdateChecker thread that is given this command and that dialog. The static
 * getters let that thread reach the owner screen and the string bundle.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.res.Localizer;

final class CheckUpdateCommand extends Command
{
  private final MessageAlert progressForm;
  private final Localizer bundle;
  private final FriendListScreen owner;
  
  CheckUpdateCommand(FriendListScreen owner, String name, MessageAlert dialog, Localizer bundle)
  {
    super(name);
    this.owner = owner;
    this.progressForm = dialog;
    this.bundle = bundle;
  }
  
  public final void perform(ActionEvent event)
  {
    this.progressForm.close();
    MessageAlert checkingForm = new MessageAlert(this.bundle.get("update_checking", ""));
    checkingForm.addCommand(new ConfirmCommand(this, this.bundle.get("cancel", ""), checkingForm));
    checkingForm.show();
    // The dialog is already on screen when the background check starts.
    new UpdateChecker(this, 
      "update thread", checkingForm).start();
  }
  
  static Localizer getBundle(CheckUpdateCommand commandInstance)
  {
    return commandInstance.bundle;
  }
  
  static FriendListScreen getOwner(CheckUpdateCommand commandInstance)
  {
    return commandInstance.owner;
  }
}

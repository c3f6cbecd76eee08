/*
 * Asks the platform to open the update URL, then closes the dialog and exits the app. If the
 * request throws, the error is printed and the dialog stays open.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class OpenUrlCommand extends Command
{
  private final MessageAlert dialog;
  
  OpenUrlCommand(UpdateCheckThread thread, String name, MessageAlert dialog)
  {
    super(name);
    this.dialog = dialog;
  }
  
  public final void perform(ActionEvent event)
  {
    try
    {
      ChatUtil.getMidlet().platformRequest(
        UpdateQuery.getInstance()
        .getUpdateUrl());
      this.dialog.close();
      ChatUtil.exitApp();
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
  }
}

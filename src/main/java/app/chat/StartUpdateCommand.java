/*
 * Shows a checking dialog whose cancel command closes it, then starts an UpdateDownloadThread with
 * this command and that dialog. The dialog is shown before the thread starts, so it is already
 * visible while the work runs. getApp lets that thread reach the screen and its strings.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class StartUpdateCommand extends Command
{
  private final FriendListScreen app;
  
  StartUpdateCommand(FriendListScreen app, String name)
  {
    super(name);
    this.app = app;
  }
  
  public final void perform(ActionEvent event)
  {
    MessageAlert progressForm;
    (progressForm = new MessageAlert(FriendListScreen.getStrings(this.app).get(
      "update_checking", ""))).addCommand(new CloseProgressCommand(this.app, FriendListScreen.getStrings(
      this.app).get("cancel", ""), progressForm));
    progressForm.show();
    new UpdateDownloadThread(this, 
      "update thread", progressForm).start();
  }
  
  static FriendListScreen getApp(StartUpdateCommand command)
  {
    return command.app;
  }
}

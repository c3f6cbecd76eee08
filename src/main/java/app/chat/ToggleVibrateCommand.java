/*
 * Switches the screen's vibrate flag, but only while the command is enabled, and renames itself to
 * match. Turning vibrate off gives the label turn_on plus vibrate; turning it on gives close plus
 * vibrate. The new state is then written to the settings options through setVibrate.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ToggleVibrateCommand
  extends Command
{
  private final FriendListScreen screen;
  
  ToggleVibrateCommand(FriendListScreen screen, String name)
  {
    super(name);
    this.screen = screen;
  }
  
  public final void perform(ActionEvent event)
  {
    if (!enabled) {
      return;
    }
    if (FriendListScreen.isVibrateOn(this.screen))
    {
      setLabel(
        FriendListScreen.getStrings(this.screen).get("turn_on", "") + 
        FriendListScreen.getStrings(this.screen).get("vibrate", ""));
      
      FriendListScreen.setVibrateOn(this.screen, false);
    }
    else
    {
      setLabel(
        FriendListScreen.getStrings(this.screen).get("close", "") + 
        FriendListScreen.getStrings(this.screen).get(
        "vibrate", ""));
      
      FriendListScreen.setVibrateOn(this.screen, true);
    }
    ChatManager.getSettings().getOptions()
      .setVibrate(FriendListScreen.isVibrateOn(this.screen));
  }
}

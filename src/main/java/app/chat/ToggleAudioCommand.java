/*
 * Switches the screen's audio-muted flag, but only while the command is enabled, and renames
 * itself to match. After muting, the label becomes turn_on plus tip_audio; after unmuting, it
 * becomes close plus tip_audio. The new muted value is then saved to the settings options.
 */
package app.chat;

import app.chat.cache.ChatManager;
import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class ToggleAudioCommand
  extends Command
{
  private final FriendListScreen screen;
  
  ToggleAudioCommand(FriendListScreen screen, String name)
  {
    super(name);
    this.screen = screen;
  }
  
  public final void perform(ActionEvent event)
  {
    if (!enabled) {
      return;
    }
    if (!FriendListScreen.isAudioMuted(this.screen))
    {
      setLabel(
        FriendListScreen.getStrings(this.screen).get("turn_on", "") + 
        FriendListScreen.getStrings(this.screen).get("tip_audio", ""));
      
      FriendListScreen.setAudioMuted(this.screen, true);
    }
    else
    {
      setLabel(
        FriendListScreen.getStrings(this.screen).get("close", "") + 
        FriendListScreen.getStrings(this.screen).get(
        "tip_audio", ""));
      
      FriendListScreen.setAudioMuted(this.screen, false);
    }
    // The value saved through setTipAudio is the muted flag just set, read back through the
    // screen.
    ChatManager.getSettings().getOptions()
      .setTipAudio(FriendListScreen.isAudioMuted(this.screen));
  }
}

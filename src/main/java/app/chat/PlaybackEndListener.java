package app.chat;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// rewinds the message sound when it has played, so the next message can play it again
final class PlaybackEndListener implements PlayerListener {

    PlaybackEndListener(FriendListScreen owner) {
    }

    public final void playerUpdate(Player player, String event, Object data) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            try {
                player.setMediaTime(0L);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
}

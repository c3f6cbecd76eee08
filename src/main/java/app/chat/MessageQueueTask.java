/*
 * A button whose icon cycles through animation frames at a fixed interval while it is registered
 * with the friend list screen. animate(delay, images) starts the cycle, or only swaps the frames
 * if it is already running. The screen is expected to call animate() repeatedly to move the cycle
 * forward, and stopAnimation ends it. A screen exit listener is attached at construction.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.Button;

final class MessageQueueTask extends Button {
    private long nextTime;
    private long interval;
    private boolean running;
    private Animation[] frames;
    private int frameIndex;
    private int frameCount;
    private final FriendListScreen owner;

    public MessageQueueTask(FriendListScreen screen) {
        super();
        owner = screen;
        running = false;
        setPeriod(16);
        setRepeat(false);
        setListener(new ScreenExitListener(this, screen));
    }

    public final void animate(long delay, Animation images[]) {
        // When already running, the new frames restart from index 0 but the old interval and
        // timing stay, and the new delay is ignored.
        if(running) {
            frames = images;
            frameIndex = 0;
            frameCount = images.length;
            return;
        }
        else{
            running = true;
            owner.registerAnimated(this);
            // The first frame appears only after one full delay, e.g. with delay 500 started at
            // time 1000, after 1500.
            nextTime = delay + System.currentTimeMillis();
            interval = delay;
            frames = images;
            frameIndex = 0;
            frameCount = images.length;
            return;
        }
    }

    public final boolean animate() {
        long now;
        // Moves forward one frame only once the time is past nextTime, and returns true either
        // way. With 3 frames the icons go 0, 1, 2, 0.
        if((now = System.currentTimeMillis()) - nextTime > 0L) {
            setIcon(frames[frameIndex++]);
            if(frameIndex == frameCount)
                frameIndex = 0;
            nextTime = now + interval;
            return true;
        }
        return true;
    }

    public final void stopAnimation() {
        running = false;
        owner.deregisterAnimated(this);
    }

    static FriendListScreen ownerOf(MessageQueueTask task) {
        return task.owner;
    }
}

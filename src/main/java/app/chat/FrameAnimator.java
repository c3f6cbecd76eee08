/*
 * Animates a button's icon. playFrames registers the button once with the owner and resets the
 * timing, animate moves on one frame when it is due, and stopFrames deregisters the button and
 * drops the frames.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.Button;
import app.richtext.Keys;

// the status icon: shows one frame, or plays a row of frames while messages wait
final class FrameAnimator extends Button {
    private final Keys owner;
    private Animation[] frames = null;
    private int frameIndex;
    private long interval;
    private long nextTime;
    private boolean playing = false;

    FrameAnimator(Keys owner) {
        super();
        this.owner = owner;
    }

    public final void showFrame(Animation frame) {
        setIcon(frame);
        repaint();
    }

    public final void playFrames(long delay, Animation[] images) {
        frames = images;
        frameIndex = 0;
        interval = delay;
        nextTime = System.currentTimeMillis() + delay;
        // Calling playFrames again while already playing swaps in the new frames and restarts the
        // timing without registering twice.
        if (!playing) {
            playing = true;
            owner.registerAnimated(this);
        }
    }

    public final void stopFrames() {
        if (!playing) {
            return;
        }
        playing = false;
        frames = null;
        owner.deregisterAnimated(this);
    }

    public final Animation[] getFrames() {
        return frames;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final boolean animate() {
        long now = System.currentTimeMillis();
        // Nothing changes until the time passes nextTime; e.g. with a delay of 100 started at
        // 1000, a tick at 1100 waits and a tick at 1101 shows frame 0.
        if (!playing || (now - nextTime <= 0L)) {
            return false;
        }
        // The index wraps here, so after the last frame the next due tick shows frame 0 again; a
        // null frame keeps the old icon but still uses up a tick.
        if (frameIndex >= frames.length) {
            frameIndex = 0;
        }
        if (frames[frameIndex] != null) {
            setIcon(frames[frameIndex]);
        }
        frameIndex++;
        nextTime = now + interval;
        return true;
    }
}

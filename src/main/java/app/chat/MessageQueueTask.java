package app.chat;

import app.richtext.Animation;
import app.richtext.TimedTask;
import app.richtext.task.Task;

final class MessageQueueTask extends TimedTask {
    private long nextTime;
    private long interval;
    private boolean running;
    private Animation[] frames;
    private int frameIndex;
    private int frameCount;
    private final FriendListScreen owner;

    public MessageQueueTask(FriendListScreen chatapp) {
        super();
        owner = chatapp;
        running = false;
        setPeriod(16);
        setRepeat(false);
        setListener(new ScreenExitListener(this, chatapp));
    }

    public final void playFrames(long delay, Animation images[]) {
        if(running) {
            frames = images;
            frameIndex = 0;
            frameCount = images.length;
            return;
        }
        else{
            running = true;
            owner.addTask((Task) this);
            nextTime = delay + System.currentTimeMillis();
            interval = delay;
            frames = images;
            frameIndex = 0;
            frameCount = images.length;
            return;
        }
    }

    public final boolean advanceFrame() {
        long l;
        if((l = System.currentTimeMillis()) - nextTime > 0L) {
            showFrame(frames[frameIndex++]);
            if(frameIndex == frameCount)
                frameIndex = 0;
            nextTime = l + interval;
            return true;
        }
        return true;
    }

    public final void cancel() {
        running = false;
        owner.removeTask(this);
    }

    static FriendListScreen ownerOf(MessageQueueTask task) {
        return task.owner;
    }
}

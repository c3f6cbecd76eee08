/*
 * A button showing a group title. startBlink registers it with the owner so that animate swaps the
 * text between the title and empty at each interval, and stopBlink deregisters it and puts the
 * title back.
 */
package app.chat;

import app.chat.cache.ChatGroup;
import app.richtext.Button;

// a group's header in the friend tree: "name(online/total)"; blinks while the group holds unread messages
final class ScrollingText extends Button {
    private final FriendListScreen owner;
    private String title;
    private long interval;
    private long nextTime;
    private boolean blinking = false;
    private boolean titleShown = true;

    ScrollingText(FriendListScreen owner, ChatGroup group) {
        super();
        this.owner = owner;
        setTitle(FriendListScreen.groupTitleOf(owner, group));
    }

    public final void setTitle(String title) {
        // The title is kept apart from the shown text so that stopping a blink can restore it.
        this.title = title;
        setText(title);
    }

    public final void startBlink(long delay) {
        interval = delay;
        nextTime = System.currentTimeMillis() + delay;
        if (!blinking) {
            blinking = true;
            owner.registerAnimated(this);
        }
    }

    public final void stopBlink() {
        if (!blinking) {
            return;
        }
        blinking = false;
        owner.deregisterAnimated(this);
        titleShown = true;
        setText(title);
    }

    public final boolean animate() {
        long now = System.currentTimeMillis();
        if (!blinking || (now - nextTime <= 0L)) {
            return false;
        }
        titleShown = !titleShown;
        // E.g. with a 500 ms delay the title hides and reappears every 500 ms, so one full cycle
        // takes a second.
        setText(titleShown ? title : "");
        nextTime = now + interval;
        return true;
    }
}

/*
 * List of a friend group's entries that can blink. startFlash registers it with the owning
 * FriendListScreen for animation. animate then switches ticks between 0 and 1 once per interval
 * and repaints, and stopFlash deregisters it. Input goes back to the owner: up and down key
 * presses notify it of a moved selection, and a FIRE release opens the selected entry.
 */
package app.chat;

import app.chat.cache.ChatGroup;
import app.richtext.ListView;
import app.richtext.DisplayManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

final class PollingList extends ListView {

    public PollingList(FriendListScreen owner, Vector model, ChatGroup group) {
        super(model);

        this.owner = owner;
        this.running = false;
        this.ticks = 0;
        this.selected = -1;
        this.group = group;

        setScrollToSelected(false);
        setSmoothScrolling(true);
        setRenderer(new TreeItemRenderer(owner));
        setBorderPainted(false);
        setFocusPainted(false);
        addSelectionListener(new StateChangeListener(this, owner));
        addFocusListener(new ScrollKeyHandler(this, owner));

        if (!DisplayManager.getInstance().isTouchScreen()) {
            addFocusListener(new ScrollDownKeyHandler(this, owner));
        }
    }

    /**
     * Does nothing for the recent-contacts group or while already running, so repeated calls do
     * not restart the timer. The first switch of frames comes one delay after the call.
     */
    public final void startFlash(long delay) {
        if (group.getId() == ChatGroup.ID_RECENT) {
            return;
        }

        if (running) {
            return;
        }

        running = true;
        ticks = 0;

        owner.registerAnimated(this);

        nextTime = System.currentTimeMillis() + delay;
        interval = delay;
    }

    public final void pointerReleased(int x, int y) {
        int index = 0;

        // A tap first selects the row under the pointer; -1 from getIndexAt leaves the selection
        // unchanged.
        if ((index = getIndexAt(x, y)) > -1) {
            setSelectedIndex(index);
        }

        super.pointerReleased(x, y);
    }

    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        int gameAction;

        if (((gameAction = DisplayManager.getInstance().getGameAction(keyCode)) == Canvas.DOWN)
                || (gameAction == Canvas.UP)) {
            FriendListScreen.onSelectionMoved(owner);
        }
    }

    public final void keyReleased(int keyCode) {
        // FIRE is handled here and is not passed on to ListView.keyReleased.
        if (DisplayManager.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
            FriendListScreen.openSelectedEntry(owner);
        } else {
            super.keyReleased(keyCode);
        }
    }

    public final void stopFlash() {
        if (!running) {
            return;
        }

        running = false;
        owner.deregisterAnimated(this);
    }

    /**
     * Always returns true. Example with interval 500: a call before nextTime only returns. A later
     * call sets nextTime to now plus 500, switches the frame and repaints.
     */
    public final boolean animate() {
        long curTime = System.currentTimeMillis();

        if (curTime - nextTime > 0L) {
            nextTime = curTime + interval;
        } else {
            return true;
        }

        // 在两帧之间来回切换
        if (ticks == 1) {
            ticks = 0;
        } else {
            ticks++;
        }

        repaint();

        return true;
    }

    static FriendListScreen getOwner(PollingList list) {
        return list.owner;
    }

    static int getSelected(PollingList list) {
        return list.selected;
    }

    static int setSelected(PollingList list, int idx) {
        return list.selected = idx;
    }

    private final FriendListScreen owner;

    private boolean running;

    /**
     * Current blink frame, 0 or 1; startFlash resets it to 0.
     */
    public int ticks;

    /**
     * Set to -1 at construction and otherwise changed through setSelected, which returns the
     * stored value.
     */
    private int selected;

    private long nextTime;

    private long interval;

    private ChatGroup group;
}

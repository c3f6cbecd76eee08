package app.chat;

import app.chat.cache.ChatGroup;
import app.richtext.ListView;
import app.richtext.DisplayManager;
import app.richtext.anim.Animatable;

import java.util.Vector;

final class PollingList extends ListView {

    public PollingList(FriendListScreen owner, Vector model, ChatGroup group) {
        super(model);

        this.owner = owner;
        this.running = false;
        this.ticks = 0;
        this.selected = -1;
        this.state = group;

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

    public final void startFlash(long t) {
        if (state.getId() == ChatGroup.ID_FRIENDS) {
            return;
        }

        if (running) {
            return;
        }

        running = true;
        ticks = 0;

        owner.registerAnimated((Animatable) this);

        nextTime = System.currentTimeMillis() + t;
        interval = t;
    }

    public final void pointerReleased(int x, int y) {
        int index = 0;

        if ((index = getIndexAt(x, y)) > -1) {
            setSelectedIndex(index);
        }

        super.pointerReleased(x, y);
    }

    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        int gameAction;

        if (((gameAction = DisplayManager.getInstance().getGameAction(keyCode)) == 6)
                || (gameAction == 1)) {
            FriendListScreen.onSelectionMoved(owner);
        }
    }

    public final void keyReleased(int keyCode) {
        int gameAction;

        if ((gameAction = DisplayManager.getInstance().getGameAction(keyCode)) == 8) {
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

    static FriendListScreen getOwner(PollingList ui) {
        return ui.owner;
    }

    static int getSelected(PollingList ui) {
        return ui.selected;
    }

    static int setSelected(PollingList ui, int idx) {
        return ui.selected = idx;
    }

    private final FriendListScreen owner;

    private boolean running;

    public int ticks;

    private int selected;

    private long nextTime;

    private long interval;

    private ChatGroup state;
}

/*
 * Focus listener for a polling list. Only while the display manager is in state 4, focus arriving
 * by DOWN selects the first entry and by UP the last. On blur it sets the list's remembered
 * selection to -1.
 */
package app.chat;

import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.event.FocusListener;

import javax.microedition.lcdui.Canvas;

final class ScrollKeyHandler implements FocusListener {
    private final PollingList list;

    ScrollKeyHandler(PollingList pollingList, FriendListScreen screen) {
        list = pollingList;
    }

    public final void onFocus(ContentView view) {
        try {
            // In any other state, gaining focus leaves the selection as it is.
            if(DisplayManager.getInstance().getState() != 4)
                return;
            switch(DisplayManager.getInstance().getGameAction(FriendListScreen.getLastKeyCode(PollingList.getOwner(list)))) {
            case Canvas.DOWN:
                list.setSelectedIndex(0);
                break;
            case Canvas.UP:
                list.setSelectedIndex(list.getModel().size() - 1);
            default:
                break;
            }
        } catch (Throwable ignored) { }
    }

    public final void onBlur(ContentView view) {
        // After blur, a tap must select an entry again before a second tap can open it.
        PollingList.setSelected(list, -1);
    }
}

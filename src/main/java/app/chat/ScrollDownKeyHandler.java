/*
 * Focus listener for a polling list that picks the entry to select from the last key pressed on
 * the friend list screen: focus arriving by UP selects the last entry, and by DOWN the first.
 */
package app.chat;

import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.event.FocusListener;

import javax.microedition.lcdui.Canvas;

final class ScrollDownKeyHandler implements FocusListener {
    private final PollingList list;

    ScrollDownKeyHandler(PollingList pollingList, FriendListScreen screen) {
        list = pollingList;
    }

    public final void onFocus(ContentView view) {
        try {
            // Any Throwable from the key lookup or the selection is caught, so gaining focus never
            // throws.
            switch(DisplayManager.getInstance().getGameAction(FriendListScreen.getLastKeyCode(PollingList.getOwner(list)))) {
            case Canvas.UP:
                list.setSelectedIndex(list.getModel().size() - 1);
                break;
            case Canvas.DOWN:
                list.setSelectedIndex(0);
            default:
                break;
            }
        } catch (Throwable ignored) { }
    }

    public final void onBlur(ContentView view) {
    }
}

package app.chat;

import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.event.KeyHandler;

final class ScrollDownKeyHandler implements KeyHandler {
    private final PollingList list;

    ScrollDownKeyHandler(PollingList pollinglist, FriendListScreen chatapp) {
        list = pollinglist;
    }

    public final void handleKeyPress(ContentView contentview) {
        try {
            switch(DisplayManager.getInstance().getKeyAction(FriendListScreen.getKeyOf(PollingList.getOwner(list)))) {
            case 1:
                list.setIndex(list.getModel().getCount() - 1);
                break;
            case 6:
                list.setIndex(0);
            default:
                break;
            }
        } catch (Throwable throwable) { }
    }

    public final void handleKeyRelease(ContentView contentview) {
    }
}

package app.chat;

import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.event.KeyHandler;

final class ScrollKeyHandler implements KeyHandler {
    private final PollingList list;

    ScrollKeyHandler(PollingList pollinglist, FriendListScreen chatapp) {
        list = pollinglist;
    }

    public final void handleKeyPress(ContentView contentview) {
        try {
            if(DisplayManager.getInstance().getState() != 4)
                return;
            switch(DisplayManager.getInstance().getKeyAction(FriendListScreen.getKeyOf(PollingList.getOwner(list)))) {
            case 6:
                list.setIndex(0);
                break;
            case 1:
                list.setIndex(list.getModel().getCount() - 1);
            default:
                break;
            }
        } catch (Throwable throwable) { }
    }

    public final void handleKeyRelease(ContentView contentview) {
        PollingList.setSelected(list, -1);
    }
}

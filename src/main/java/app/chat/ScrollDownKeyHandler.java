package app.chat;

import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.event.FocusListener;

final class ScrollDownKeyHandler implements FocusListener {
    private final PollingList list;

    ScrollDownKeyHandler(PollingList pollinglist, FriendListScreen chatapp) {
        list = pollinglist;
    }

    public final void onFocus(ContentView contentview) {
        try {
            switch(DisplayManager.getInstance().getGameAction(FriendListScreen.getLastKeyCode(PollingList.getOwner(list)))) {
            case 1:
                list.setSelectedIndex(list.getModel().size() - 1);
                break;
            case 6:
                list.setSelectedIndex(0);
            default:
                break;
            }
        } catch (Throwable throwable) { }
    }

    public final void onBlur(ContentView contentview) {
    }
}

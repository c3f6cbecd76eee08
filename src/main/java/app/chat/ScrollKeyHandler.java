package app.chat;

import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.event.FocusListener;

final class ScrollKeyHandler implements FocusListener {
    private final PollingList list;

    ScrollKeyHandler(PollingList pollinglist, FriendListScreen chatapp) {
        list = pollinglist;
    }

    public final void onFocus(ContentView contentview) {
        try {
            if(DisplayManager.getInstance().getState() != 4)
                return;
            switch(DisplayManager.getInstance().getGameAction(FriendListScreen.getLastKeyCode(PollingList.getOwner(list)))) {
            case 6:
                list.setSelectedIndex(0);
                break;
            case 1:
                list.setSelectedIndex(list.getModel().size() - 1);
            default:
                break;
            }
        } catch (Throwable throwable) { }
    }

    public final void onBlur(ContentView contentview) {
        PollingList.setSelected(list, -1);
    }
}

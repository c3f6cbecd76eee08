package app.chat;

import app.richtext.ContentView;
import app.richtext.event.FocusListener;

// follows the focus in the friend and chat trees: the focused entry is the current item, and the menu follows it
final class TreeItemListener implements FocusListener {
    private final FriendListScreen owner;

    TreeItemListener(FriendListScreen owner) {
        this.owner = owner;
    }

    public final void onFocus(ContentView view) {
        // Views without a TREE_OBJECT node are not tree entries, and they leave the current item
        // unchanged.
        ListNode node = (ListNode) view.getClientProperty("TREE_OBJECT");
        if (node == null) {
            return;
        }
        FriendListScreen.setFocusedView(owner, view);
        FriendListScreen.setCurrentItem(owner, node);
        // Only the first tab reacts when the selection moves.
        if (FriendListScreen.getActiveTab(owner) == 0) {
            FriendListScreen.onSelectionMoved(owner);
        }
    }

    public final void onBlur(ContentView view) {
    }
}

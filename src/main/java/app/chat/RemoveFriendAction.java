/*
 * Removes the selected top-level chat node from the tree along with its matching tab and chat
 * entry, then refocuses and lays out the screen.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;

final class RemoveFriendAction extends Command {
    private final FriendListScreen screen;

    RemoveFriendAction(FriendListScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    public void perform(ActionEvent evt) {
        if(!enabled)
            return;
        NodeTree tree = FriendListScreen.getChatTreeModel(screen);
        ListNode target = FriendListScreen.getSelectedNode(screen);

        // No selection, no child list, or a node not among the root's children yields -1 and ends
        // the action.
        int idx = target == null ? -1 : tree.root.items == null ? -1
                : tree.root.items.indexOf(target);
        if (idx == -1)
            return;

        // Tabs map to tree nodes in reverse: with 4 tabs, an offset of 0 and a tree index of 0,
        // the tab index is 4 + 0 - 1 = 3.
        int finalIdx = FriendListScreen.getChatView(screen).getTabList().getCount()
                + ChatPanel.offset;

        finalIdx -= idx + 1;
        FriendListScreen.getChatView(screen).getTabList().removeTabAt(
                finalIdx);
        FriendListScreen.getChatView(screen).getChats().removeElementAt(finalIdx);
        tree.removeChild(null, idx);
        FriendListScreen.focusFirstItem(screen);
        screen.layout();
    }
}

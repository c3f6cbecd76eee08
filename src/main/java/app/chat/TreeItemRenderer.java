/*
 * Renders every contact row of a group list through one shared Button. Each call restyles the
 * button, sets the contact's name and has the friend list apply the icon for the list's current
 * tick, then returns that same object. Because the button is reused, each returned cell has to be
 * drawn before the next call changes it.
 */
package app.chat;

import app.chat.cache.Contact;
import app.richtext.Button;
import app.richtext.ContentView;
import app.richtext.ListView;
import app.richtext.listener.ScrollListener;
import app.richtext.res.ListStyle;

// Paints one contact row of a group's list: the status icon (blinking while the contact has new messages) and the name
final class TreeItemRenderer implements ScrollListener {

    private final FriendListScreen owner;
    private final Button row;
    private final ListStyle normalStyle;
    private final ListStyle selectedStyle;

    TreeItemRenderer(FriendListScreen owner) {
        this.owner = owner;
        this.row = new Button();
        this.row.setGap(4);
        this.normalStyle = this.row.getStyle();
        this.selectedStyle = this.row.getFocusStyle();
        ChatUtil.copyPalette(this.normalStyle, ChatUtil.palette);
        ChatUtil.copyPalette(this.selectedStyle, ChatUtil.palette);
        this.selectedStyle.setBackground(FriendListScreen.treeSelBg);
    }

    public final ContentView getCellComponent(ListView list, Object item, int index, boolean selected) {
        Contact contact = (Contact) item;
        // The highlight style is used only when the row is selected and the list itself has focus.
        this.row.setStyle(selected && list.isFocused() ? this.selectedStyle : this.normalStyle);
        this.row.setText(contact.getDisplayName());
        FriendListScreen.applyIcon(this.owner, contact, this.row, ((PollingList) list).ticks);
        return this.row;
    }

    public final ContentView getFocusComponent() {
        return null;
    }
}

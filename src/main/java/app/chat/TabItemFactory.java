/*
 * Builds a fixed-size label for each tab cell of a chat panel's list. The selected tab shows the
 * tab icon, with its text cleared, on the selected background. Other tabs keep their label and use
 * the unread background when the attached CONTACT has entries, or the default background
 * otherwise. There is no separate focus component.
 */
package app.chat;

import app.chat.cache.Contact;
import app.richtext.Animation;
import app.richtext.ContentView;
import app.richtext.ItemData;
import app.richtext.ListView;
import app.richtext.TabView;
import app.richtext.TextLabel;
import app.richtext.geom.Dimension;
import app.richtext.listener.ScrollListener;
import app.richtext.res.FontSource;

final class TabItemFactory implements ScrollListener {

	private Animation defaultIcon;
	private Animation tabIcon;
	private Animation unreadBg;
	private final ChatPanel owner;

	public TabItemFactory(ChatPanel owner, TabView adapter) {
		this.owner = owner;
		this.defaultIcon = null;
		this.tabIcon = null;
		this.unreadBg = null;
		// Backgrounds are copied from ChatPanel statics at construction, so reassigning those
		// statics later does not change an existing factory.
		this.defaultIcon = ChatPanel.tabItemBg;
		this.tabIcon = ChatUtil.theme.getAnimation("tab_icon");
		this.unreadBg = ChatPanel.tabIcon;
	}

	public final ContentView getCellComponent(ListView listView, Object item,
			int index, boolean isSelected) {
		ItemData itemData;
		if (item == null || !(item instanceof ItemData)) {
			// Items that are not ItemData are wrapped using their string form; StringBuffer.append
			// turns a null item into the text "null".
			item = new ItemData((new StringBuffer()).append("").append(item)
					.toString());
		}
		itemData = (ItemData) item;
		final Contact contact;
		contact = (Contact) itemData.getAttribute("CONTACT");
		final TextLabel label;
		(label = new TextLabel(itemData.getLabel())).setKey("Tab");
		label.setSize(new Dimension(this.owner.chatWidth,
				this.owner.tabHeight));
		// Every tab is sized to the owner's chatWidth by tabHeight and fixed there, whatever the
		// label's text length.
		label.setFixedSize(true);
		label.getStyle().setBackground((FontSource) null);
		label.getStyle().setPadding(0, 0, 0, 0);
		label.getFocusStyle().setBorderWidth(0);
		label.getStyle().setForeground(16777215);
		label.setAlignment(4);
		label.setFocusable(false);
		// Selection is decided from the list view's selected index, not from the isSelected
		// argument.
		if (index == listView.getSelectedIndex()) {
			label.setIcon(this.tabIcon);
			label.setText("");
			label.getStyle().setBackground(ChatPanel.tabSelBg);
		} else if (contact != null && contact.entries != null
				&& contact.entries.size() > 0) {
			// A null contact, null entries or an empty entries vector all fall through to the
			// default background.
			label.getStyle().setBackground(this.unreadBg);
		} else {
			label.getStyle().setBackground(this.defaultIcon);
		}
		return label;
	}

	@Override
	public final ContentView getFocusComponent() {
		return null;
	}

}

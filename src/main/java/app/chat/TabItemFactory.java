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
	private Animation selectedIcon;
	private final ChatPanel owner;

	public TabItemFactory(ChatPanel owner, TabView adapter) {
		this.owner = owner;
		this.defaultIcon = null;
		this.tabIcon = null;
		this.selectedIcon = null;
		this.defaultIcon = ChatPanel.tabItemBg;
		this.tabIcon = ChatUtil.theme.getAnimation("tab_icon");
		this.selectedIcon = ChatPanel.tabIcon;
	}

	public final ContentView getCellComponent(ListView listview, Object obj,
			int index, boolean flag) {
		ItemData itemdata;
		if (obj == null || !(obj instanceof ItemData)) {
			obj = new ItemData((new StringBuffer()).append("").append(obj)
					.toString());
		}
		itemdata = (ItemData) obj;
		final Contact contact;
		contact = (Contact) itemdata.getAttribute("CONTACT");
		final TextLabel textlabel;
		(textlabel = new TextLabel(itemdata.getLabel())).setKey("Tab");
		textlabel.setSize(new Dimension(this.owner.chatWidth,
				this.owner.tabHeight));
		textlabel.setFixedSize(true);
		textlabel.getStyle().setBackground((FontSource) null);
		textlabel.getStyle().setPadding(0, 0, 0, 0);
		textlabel.getFocusStyle().setBorderWidth(0);
		textlabel.getStyle().setForeground(16777215);
		textlabel.setAlignment(4);
		textlabel.setFocusable(false);
		if (index == listview.getSelectedIndex()) {
			textlabel.setIcon(this.tabIcon);
			textlabel.setText("");
			textlabel.getStyle().setBackground(ChatPanel.tabSelBg);
		} else if (contact != null && contact.entries != null
				&& contact.entries.size() > 0) {
			textlabel.getStyle().setBackground(this.selectedIcon);
		} else {
			textlabel.getStyle().setBackground(this.defaultIcon);
		}
		return textlabel;
	}

	@Override
	public final ContentView getFocusComponent() {
		return null;
	}

}

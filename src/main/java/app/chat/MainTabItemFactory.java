/*
 * Renders the items of a tab strip as fixed-size labels. It uses the two tab background images
 * read from FriendListScreen's static fields when the factory is built.
 */
package app.chat;

import app.richtext.Animation;
import app.richtext.ContentView;
import app.richtext.ItemData;
import app.richtext.ListView;
import app.richtext.TabView;
import app.richtext.TextLabel;
import app.richtext.geom.Dimension;
import app.richtext.listener.ScrollListener;
import app.richtext.res.FontSource;

final class MainTabItemFactory implements ScrollListener {
	private TabView container;

	private Animation selectedTabBg;

	private Animation tabBg;

	public MainTabItemFactory(FriendListScreen friendListScreen,TabView container) {
		this.container = container;
		selectedTabBg = FriendListScreen.tabSelIcons;
		tabBg = FriendListScreen.mainTabBg;
	}

	/**
	 * Offers no separate focus component.
	 */
	public final ContentView getFocusComponent() {
		return null;
	}

	/**
	 * Each call builds a new 80 by 32 fixed-size label with foreground 0xffffff, no padding, no
	 * focus border and the item's icon. The selected tab gets the selected background and the
	 * others get the plain one. An item that is not ItemData, null included, is first wrapped in
	 * an ItemData built from its string form.
	 */
	public final ContentView getCellComponent(ListView listView, Object item, int index,
					boolean isSelected) {
		String text;
		Animation icon;
		if ((item != null) && (item instanceof ItemData)) {
			text = ((ItemData) item).getLabel();
			icon = ((ItemData) item).getIcon();
		} else {
			item = new ItemData("" + item);
			text = ((ItemData) item).getLabel();
			icon = ((ItemData) item).getIcon();
		}
		listView.getStyle();
		listView.getFocusStyle();
		container.getStyle();
		listView.getSelectedIndex();
		TextLabel labelView = new TextLabel(text);
		labelView.setKey("Tab");
		labelView.setSize(new Dimension(80, 32));
		labelView.setFixedSize(true);
		labelView.getStyle().setBackground((FontSource) null);
		labelView.getStyle().setPadding(0, 0, 0,
						0);
		labelView.getFocusStyle().setBorderWidth(0);
		labelView.getStyle().setForeground(0xffffff);
		labelView.setIcon(icon);
		if (isSelected)
			labelView.getStyle().setBackground(
							selectedTabBg);
		else
			labelView.getStyle().setBackground(tabBg);
		labelView.setAlignment(4);
		return labelView;
	}
}

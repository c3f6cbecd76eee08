package app.chat;

import app.richtext.ag;
import app.richtext.ai;
import app.richtext.aj;
import app.richtext.c_2;
import app.richtext.e_2;
import app.richtext.q;

final class TabItemFactory2 implements a.b.a.g.a_2 {
	private ai container;

	private q selectedTabBg;

	private q tabBg;

	public TabItemFactory2(FriendListScreen friendListScreen,ai container) {
		this.container = container;
		selectedTabBg = FriendListScreen.tabSelIcons;
		tabBg = FriendListScreen.mainTabBg;
	}

	public final c_2 a() {
		return null;
	}

	public final c_2 a(ag listView, Object item, int index,
					boolean isSelected) {
		String text;
		q icon;
		if ((item != null) && (item instanceof aj)) {
			text = ((aj) item).a_();
			icon = ((aj) item).b();
		} else {
			item = new aj("" + item);
			text = ((aj) item).a_();
			icon = ((aj) item).b();
		}
		listView.ac();
		listView.ae();
		container.ac();
		listView.x();
		e_2 labelView = new e_2(text);
		labelView.b("Tab");
		labelView.a(new a.b.a.h.a_2(80, 32));
		labelView.e(true);
		labelView.ac().a((a.b.a.a.d) null);
		labelView.ac().b(0, 0, 0,
						0);
		labelView.ae().c(0);
		labelView.ac().b(0xffffff);
		labelView.a(icon);
		if (isSelected)
			labelView.ac().a(
							selectedTabBg);
		else
			labelView.ac().a(tabBg);
		labelView.a(4);
		return labelView;
	}
}

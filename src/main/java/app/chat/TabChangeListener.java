/*
 * Tab view that runs the base tab-change handling first and then asks the owning ChatPanel to show
 * messages for the new index.
 */
package app.chat;

import app.richtext.TabView;

final class TabChangeListener extends TabView {
	private final ChatPanel owner;

	TabChangeListener(ChatPanel owner) {
		this.owner = owner;
	}

	public final void onTabChanged(int index) {
		super.onTabChanged(index);
		ChatPanel.showMessages(owner, index);
	}
}

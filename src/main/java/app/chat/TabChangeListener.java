package app.chat;

import app.richtext.TabChangeAdapter;

final class TabChangeListener extends TabChangeAdapter {
	private final ChatPanel owner;

	TabChangeListener(ChatPanel owner) {
		this.owner = owner;
	}

	public final void onTabChanged(int index) {
		super.onTabChanged(index);
		ChatPanel.showMessages(owner, index);
	}
}

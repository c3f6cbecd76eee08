package app.chat;

import app.richtext.MenuListener;

final class LoadingAlert extends MenuListener {

	private final SendMessageScreen owner;

	LoadingAlert(SendMessageScreen sendmessagepanel, Object aobj[]) {
		super(aobj);
		this.owner = sendmessagepanel;
	}

	@Override
	public final void onVisibilityChanged(boolean flag) {
		if (flag) {
			this.owner.menuListener = SendMessageScreen
					.getAccountType(this.owner);
			this.owner.selectedIndex = SendMessageScreen.getAccountType(this.owner)
					.getSelectedIndex();
			this.owner.setMenuCommands(this);
		} else {
			this.owner.onMenuHidden();
		}
		super.onVisibilityChanged(flag);
	}

}

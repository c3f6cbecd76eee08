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
			this.owner.accountType = SendMessageScreen
					.getAccountType(this.owner);
			this.owner.username = SendMessageScreen.getAccountType(this.owner)
					.getChoice().getValue();
			this.owner.showMenu(this);
		} else {
			this.owner.onMenuHidden();
		}
		super.onVisibilityChanged(flag);
	}

}

/*
 * Background thread that waits 100 ms and then, unless the owning login panel has been cancelled,
 * starts a chat session for that panel's current account with the friend list screen as the second
 * argument. An interrupted wait is printed, and the cancel check still runs.
 */
package app.chat;

import app.chat.cache.ChatManager;

final class DelayedSendThread extends Thread {
	private final LoginCommand source;

	DelayedSendThread(LoginCommand source, String name) {
		super(name);
		this.source = source;
	}

	public final void run() {
		try {
			sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!LoginPanel.isCancelledOf(LoginCommand.getOwner(this.source))) {
			ChatManager.getInstance().startSession(
					LoginPanel.getCurrentAccount(LoginCommand.getOwner(this.source)),
					FriendListScreen.getInstance());
		}

	}
}

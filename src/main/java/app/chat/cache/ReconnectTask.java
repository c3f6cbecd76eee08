package app.chat.cache;

import app.text.CacheEvent;
import app.session.ImSession;
import app.richtext.util.Log;

import java.util.TimerTask;

/**
 * The Class ReconnectTask.
 */
final class ReconnectTask extends TimerTask {

	/** The owner. */
	private final LoginSession owner;

	/**
	 * Instantiates a new reconnect task.
	 * 
	 * @param session
	 *            the session
	 * @param lock
	 *            the lock
	 */
	ReconnectTask(LoginSession session, Object lock) {
		owner = session;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	public final void run() {
		try {
			// The login check and the transport replacement happen under the manager's lock.
			synchronized (ChatManager.getInstance()) {
				if (!LoginSession.isLoggedIn(owner)) {
					ChatManager.getTransport().close();
					(ChatManager.transport = new ImSession()).setListener(owner.owner);
					CacheEvent ev = new CacheEvent();
					ev.setKind(1);
					ev.setCode(256);
					ChatManager.getConnection().dispatchEvent(ev);
				}
			}
			// The task cancels itself and clears the session timer after one run. After an
			// exception these are skipped.
			cancel();
			LoginSession.clearTimer(owner, null);
		} catch (Throwable t) {
			System.gc();
			Log.reportError();
			t.printStackTrace();
		}
	}
}

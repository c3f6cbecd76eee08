/*
 * Keeps the names from code-22 list packets as this EventSource's value, along with the current
 * account's reverse black list version.
 */
package app.chat.cache;

import app.event.Event;
import app.session.packet.ListPacket;

import java.util.Vector;

/**
 * The Class PendingListSync.
 */
final class PendingListSync extends EventSource {

	/** The account. */
	private ImAccount account;

	/** The version. */
	private int version = 0;

	/**
	 * Instantiates a new pending list sync.
	 */
	PendingListSync() {
		account = ChatManager.getSettings().getCurrent();
		value = new Vector();
		version = account.getReverseBlackListVersion();
	}

	/**
	 * On protocol event.
	 * 
	 * @param ev
	 *            the ev
	 */
	final void onProtocolEvent(Event ev) {

		if (ev.getCode() == 22) {
			ListPacket pkt = (ListPacket) ev.getPayload();
			String items[] = null;
			// An empty result saves the version to the account and returns. Otherwise a new Vector
			// of the names replaces the value, and on any result recycle runs and the version is
			// updated in memory only.
			if (pkt.getResult() == 0) {
				items = pkt.getNames();
				int count = items.length;
				if (count == 0) {
					version = pkt.getVersion();
					account.setReverseBlackListVersion(version);
					return;
				}
				value = null;
				Vector names = new Vector(8, 5);
				setValue(names);
				for (int i = 0; i < count; ++i) {
					names.addElement(items[i]);
				}
				setValue(names);
			}
			recycle();
			version = pkt.getVersion();
		}
	}
}

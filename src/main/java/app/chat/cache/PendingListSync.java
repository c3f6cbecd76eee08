package app.chat.cache;

import app.event.Event;
import app.session.packet.ListPacket;

import java.util.Vector;

/**
 * The Class PendingListSync.
 */
final class PendingListSync extends EventSource {

	/** The session. */
	private ImAccount session;

	/** The version. */
	private int version = 0;

	/**
	 * Instantiates a new pending list sync.
	 */
	PendingListSync() {
		session = ChatManager.getSettings().getCurrent();
		value = new Vector();
		version = session.getReverseBlackListVersion();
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
			if (pkt.getResult() == 0) {
				items = pkt.getNames();
				int count = items.length;
				if (count == 0) {
					version = pkt.getVersion();
					session.setReverseBlackListVersion(version);
					return;
				}
				value = null;
				Vector nvalue = new Vector(8, 5);
				setValue(nvalue);
				for (int i = 0; i < count; ++i) {
					nvalue.addElement(items[i]);
				}
				setValue(nvalue);
			}
			recycle();
			version = pkt.getVersion();
		}
	}
}

package app.chat.cache;

import app.text.CacheEvent;
import app.event.Event;
import app.session.packet.BroadcastPacket;
import app.session.packet.BuddyListPacket;
import app.session.packet.ContactList;
import app.session.packet.GroupListPacket;
import app.session.packet.MessagePacket;
import app.session.packet.OfflinePacket;
import app.session.packet.ResponsePacket;
import app.session.packet.StringPair;
import app.session.packet.TextPacket;
import app.session.packet.TimedToken;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * The Class ChatListStore.
 */
public final class ChatListStore extends EventSource {

	/** The store. */
	private GroupSyncHandler store = ChatManager.getInstance().getGroupHandler();

	/** The RECOR d_ suffix. */
	private static String RECORD_SUFFIX = "_cntlst";

	/** The store name. */
	private String storeName;

	/** The session. */
	private ImAccount session;

	/** The network. */
	private LoginSession network;

	/** The last seq. */
	private int lastSeq = 0;

	/** The pending by name. */
	private Hashtable pendingByName = new Hashtable();

	/**
	 * Instantiates a new chat list store.
	 */
	ChatListStore() {
		session = ChatManager.getSettings().getCurrent();
		if (session != null)
			storeName = session.getFullId().hashCode() + RECORD_SUFFIX;
		setValue(new Hashtable());
		network = ChatManager.getConnection();
		lastSeq = session == null ? 0 : session.getContactListVersion();
	}

	/**
	 * Removes the if unused.
	 * 
	 * @param entry
	 *            the entry
	 * @return true, if successful
	 */
	final boolean removeIfUnused(Contact entry) {
		Hashtable bag = (Hashtable) getValue();
		Vector hotlist = ChatManager.getInstance().getChatHandler().getItems();
		if (!entry.isStranger() && !entry.isBlackListed() && !hotlist.contains(entry) && entry.getEntryId() < 0) {
			bag.remove(entry.getAccountName());
			return true;
		}
		return false;
	}

	/**
	 * Forget.
	 * 
	 * @param entry
	 *            the entry
	 * @return true, if successful
	 */
	static boolean forget(Contact entry) {
		ChatManager.getTransport().remove(entry.getAccountName());
		return true;
	}

	/**
	 * Load store.
	 */
	final synchronized void loadStore() {
		RecordStore rs = null;
		try {
			try {
				rs = RecordStore.openRecordStore(storeName, false);

				try {
					rs.setRecord(1, null, 0, 0);
					rs.setRecord(2, null, 0, 0);
					rs.setRecord(3, null, 0, 0);

				} catch (Throwable e) {
				}
			} catch (RecordStoreFullException re) {
				ChatManager.post(400, 0,
						"\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				re.printStackTrace();
			} catch (RecordStoreException re) {
				re.printStackTrace();
				try {
					RecordStore.deleteRecordStore(storeName);
				} catch (Throwable e) {
				}
			}
			byte[] buffer = null;
			try {
				ImAccount sess = ChatManager.getSettings().getCurrent();

				boolean accumulated = ChatManager.getInstance().getGroupHandler().initDefaults(null);
				if (!accumulated) {
					rs.setRecord(1, null, 0, 0);
					sess.setGroupListVersion(0);
				}

				if ((buffer = rs.getRecord(4)) != null) {
					boolean vocab = ChatManager.getInstance().getChatHandler().deserialize(buffer);
					if (!vocab) {
						rs.setRecord(4, null, 0, 0);
					}
				}

				rs.closeRecordStore();
				rs = null;
			} catch (RecordStoreException rse) {
				rse.printStackTrace();
				try {
					RecordStore.deleteRecordStore(storeName);
				} catch (Throwable e) {
				}
			}
		} catch (Throwable e) {
			session.setContactListVersion(0);
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException rse) {
					rse.printStackTrace();
					try {
						RecordStore.deleteRecordStore(storeName);
					} catch (Throwable e) {
					}
				}
		}
	}

	/**
	 * Mark updated.
	 * 
	 * @param item
	 *            the item
	 */
	static void markUpdated(Contact item) {
		item.setUpdated(true);
	}

	/**
	 * Mark added.
	 * 
	 * @param item
	 *            the item
	 */
	static void markAdded(Contact item) {
		item.setAdded(true);
	}

	/**
	 * On protocol event.
	 * 
	 * @param ev
	 *            the ev
	 */

	final void onProtocolEvent(Event ev) {
		CacheEvent e = new CacheEvent();
		int kind = 0;
		kind = ev.getCode();
		Hashtable bag = (Hashtable) getValue();
		Hashtable talks = (Hashtable) store.getValue();
		ImAccount ss = ChatManager.getSettings().getCurrent();
		Contact item = null;
		ChatGroup grp = null;
		MessagePacket pkt = null;
		switch (kind) {
		case 10:
		case 24:
		case 27:
			long st = 0;
			st = System.currentTimeMillis();
			ContactList cl = null;
			Vector linknames = null;
			e.setKind(10);
			BroadcastPacket bcp;
			OfflinePacket op;
			if (kind == 10) {
				bcp = (BroadcastPacket) ev.getPayload();
				linknames = bcp.getItems();
			} else if (kind == 27) {
				op = (OfflinePacket) ev.getPayload();
				linknames = op.getItems();
			} else if (24 == kind) {
				cl = (ContactList) ev.getPayload();
				linknames = cl.getItems();
			} else
				return;
			int size = linknames.size();
			Vector updated = new Vector(size);
			for (int i = 0; i < size; ++i) {
				TextPacket tp = (TextPacket) linknames.elementAt(i);
				if (!bag.containsKey(tp.getAccountName())) {
					// unknown contact: keep it pending and stop processing this list
					item = new Contact(tp.getAccountName(), tp.getNote(), tp.getAlias());
					pendingByName.put(tp.getAccountName(), item);
					return;
				}
				item = (Contact) bag.get(tp.getAccountName());
				item.setOnlineState(tp.getNote());
				item.setStatus(tp.getAlias());
				updated.addElement(item);
			}
			e.setPayload(updated);
			st = System.currentTimeMillis();
			break;
		case 5:
			BuddyListPacket blp = (BuddyListPacket) ev.getPayload();
			e.setKind(5);
			e.setCode(blp.getResult());
			if (e.getCode() == 0) {
				Vector names = blp.getAccounts();
				String name = "";
				int count = names.size();
				for (int i = 0; i < count; ++i) {
					name = (String) names.elementAt(i);
					item = (Contact) bag.get(name);
					e.setPayload(name);
					dispatchEvent(e);
					if (item == null)
						continue;
					item.setEntryId(-100L);
					removeIfUnused(item);
				}
				ss.setContactListVersion(blp.getCounter());
				return;
			}
			break;
		case 11:
			long dt = 0;
			dt = System.currentTimeMillis();
			GroupListPacket glp = (GroupListPacket) ev.getPayload();
			e.setKind(11);
			int retcode = glp.getResult();
			e.setCode(retcode);
			if (retcode == 0) {
				Vector names = glp.getGroups();
				if (names == null)
					return;
				String name = "";
				int count = names.size();
				if (count == 0) {
					lastSeq = glp.getCounter();
					ss.setContactListVersion(lastSeq);
				}
				for (int i = 0; i < count; ++i) {
					boolean core = true;
					pkt = (MessagePacket) names.elementAt(i);
					name = pkt.getAccountName();
					item = null;
					if (bag.containsKey(name))
						item = (Contact) bag.get(name);
					if (item == null) {
						item = new Contact(pkt);
						bag.put(item.getAccountName(), item);// add to bag
						item.setAdded(true);
					} else {
						core &= (pkt.getAccountName().equals(item.getAccountName()) && pkt.getEntryId() == item
								.getEntryId());
						if (item.getNickName() != null)
							core &= item.getNickName().equals(pkt.getAlias());
						else if (pkt.getAlias() != null) {
							core = false;
						}
						if (item.getSignature() != null)
							core &= item.getSignature().equals(pkt.getSignature());
						else if (pkt.getSignature() != null) {
							core = false;
						}
						if (!core) {
							if (item.getEntryId() != pkt.getEntryId()) {
								if (item.getEntryId() >= 0) {
									grp = (ChatGroup) talks.get(new Long(item.getEntryId()));
									grp.removeMember(item);
									item.removeGroup(grp);
								}
								item.setEntryId(pkt.getEntryId());
							}
							item.setSignature(pkt.getSignature());
							item.setAlias(pkt.getAlias());
							item.setUpdated(true);
						}
						if (item.isStranger()) {
							grp = (ChatGroup) talks.get(new Long(ChatGroup.ID_STRANGERS));
							grp.removeMember(item);
							item.removeGroup(grp);
							item.setStranger(false);
						}
					}
					Long groupid = new Long(item.getEntryId());
					if (talks.containsKey(groupid)) {
						grp = (ChatGroup) talks.get(groupid);
						grp.addMember(item);
						item.addGroup(grp);
					}
					item.setListed(true);
				}
				Enumeration ie = bag.elements();
				Contact it = null;
				while (ie.hasMoreElements()) {
					it = (Contact) ie.nextElement();
					if (!it.isListed()) {
						grp = it.findGroup();
						if (grp != null)
							grp.removeMember(it);
						it.setEntryId(-100L);
						if (it.bits == 0) {
							Vector hotlist = ChatManager.getInstance().getChatHandler().getItems();
							boolean selected = hotlist != null && hotlist.contains(it);
							if (!selected)
								bag.remove(it.getAccountName());
						}
					}
				}
				ChatManager.getInstance().collectOnlineUsers();
				dispatchEvent(e);
				lastSeq = glp.getCounter();
				System.gc();
				return;
			}
			dt = System.currentTimeMillis();
			break;
		case 4:
			int code = 0;
			ResponsePacket rpkt = (ResponsePacket) ev.getPayload();
			code = rpkt.getResult();
			e.setCode(code);
			pkt = rpkt.getMessage();
			String name = pkt.getAccountName();
			item = null;
			if (code == 0) {
				if (bag.containsKey(pkt.getAccountName())) {
					item = (Contact) bag.get(pkt.getAccountName());
					if (item.isStranger()) {
						item.removeGroup((ChatGroup) talks.get(new Long(ChatGroup.ID_STRANGERS)));
					}
					item.setStranger(false);
					item.setEntryId(pkt.getEntryId());
					item.setUpdated(true);
				} else {
					item = new Contact(pkt);
					bag.put(name, item);
					item.setAdded(true);
				}
				item.setEntryId(pkt.getEntryId());
				item.setAlias(pkt.getAlias());
				item.addGroup((ChatGroup) talks.get(new Long(pkt.getEntryId())));
				e.setPayload(item);
				session.setContactListVersion(rpkt.getCounter());
				ChatMessage msg = new ChatMessage(item.getAccountName(), ChatMessage.TYPE_TEXT, rpkt.getText(), ChatManager
						.getConnection().getElapsedSeconds(), (byte) 0);
				e.setKind(102);
				e.setPayload(msg);
				ChatManager.getInstance().getMessageHandler().dispatchEvent(e);
				msg = new ChatMessage(item.getAccountName(), ChatMessage.TYPE_ADD, rpkt.getText(), network
						.getElapsedSeconds(), (byte) 0);
				ChatManager.getInstance().getMessageHandler().storeMessage(msg);
				e = new CacheEvent();
				e.setKind(102);
				e.setPayload(msg);
				dispatchEvent(e);
				return;
			} else if (code == -1) {
				ChatMessage m = new ChatMessage(pkt.getAccountName(), ChatMessage.TYPE_REMOVE, rpkt.getText(), ChatManager
						.getConnection().getElapsedSeconds(), (byte) 0);
				e.setKind(102);
				e.setPayload(m);
				dispatchEvent(e);
				ChatManager.getInstance().getMessageHandler().storeMessage(m);
				return;
			} else if (code == 1) {
				ChatMessage m = new ChatMessage(pkt.getAccountName(), ChatMessage.TYPE_ACK, rpkt.getText(), ChatManager
						.getConnection().getElapsedSeconds(), (byte) 0);
				e.setKind(102);
				e.setPayload(m);
				dispatchEvent(e);
				return;
			}
			break;
		case 31:
			TimedToken token = (TimedToken) ev.getPayload();
			Contact c = (Contact) bag.get(token.getAccountName());
			if (c != null) {
				c.setStranger(false);
				if (c.isStranger())
					c.removeGroup((ChatGroup) talks.get(new Long(ChatGroup.ID_STRANGERS)));
				c.setEntryId(token.getEntryId());
			} else {
				String n = token.getAccountName();
				if (pendingByName.containsKey(n)) {
					c = (Contact) pendingByName.get(n);
					c.setEntryId(token.getEntryId());
					pendingByName.remove(n);
				} else {
					c = new Contact(token.getEntryId(), n);
				}
				bag.put(c.getAccountName(), c);
			}
			ChatGroup g = (ChatGroup) talks.get(new Long(token.getEntryId()));
			c.removeGroup((ChatGroup) talks.get(new Long(ChatGroup.ID_STRANGERS)));
			c.addGroup(g);
			e.setPayload(c);
			ChatMessage m = new ChatMessage(c.getAccountName(), ChatMessage.CMD_DELETE, null, ChatManager.getConnection()
					.getElapsedSeconds(), (byte) 0);
			e.setKind(102);
			e.setPayload(m);
			ChatManager.getInstance().getMessageHandler().dispatchEvent(e);
			e = new CacheEvent();
			m = new ChatMessage(token.getAccountName(), ChatMessage.TYPE_SYNC, "", network.getElapsedSeconds(), (byte) 0);
			e.setPayload(m);
			e.setKind(102);
			dispatchEvent(e);
			ChatManager.getInstance().getMessageHandler().storeMessage(m);
			return;
		case 32:
			StringPair p = (StringPair) ev.getPayload();
			m = new ChatMessage(p.getAccountName(), ChatMessage.CMD_RECALL, p.getText(), ChatManager.getConnection()
					.getElapsedSeconds(), (byte) 0);
			e.setKind(102);
			e.setPayload(m);
			ChatManager.getInstance().getMessageHandler().dispatchEvent(e);
			e = new CacheEvent();
			m = new ChatMessage(p.getAccountName(), ChatMessage.TYPE_NOTIFY, p.getText(), network.getElapsedSeconds(),
					(byte) 0);
			e.setPayload(m);
			e.setKind(102);
			dispatchEvent(e);
			ChatManager.getInstance().getMessageHandler().storeMessage(m);
			return;
		}
		dispatchEvent(e);
	}

	/**
	 * Clear all.
	 */
	final void clearAll() {
		Hashtable ht = (Hashtable) getValue();
		ht.clear();
		recycle();
	}

	/**
	 * Save store.
	 */
	final void saveStore() {
		RecordStore rs = null;
		if (session != null)
			storeName = session.getFullId().hashCode() + RECORD_SUFFIX;
		try {
			try {
				rs = RecordStore.openRecordStore(storeName, true);
				if (rs.getNextRecordID() == 1) {
					rs.addRecord(null, 0, 0);
					rs.addRecord(null, 0, 0);
					rs.addRecord(null, 0, 0);
					rs.addRecord(null, 0, 0);
					session.setContactListVersion(0);
					session.setGroupListVersion(0);
					session.setBlackListVersion(0);
					session.setReverseBlackListVersion(0);
				}
			} catch (RecordStoreFullException re) {
				ChatManager.post(400, 0,
						"\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				re.printStackTrace();
				return;
			} catch (RecordStoreException re) {
				re.printStackTrace();
				RecordStore.deleteRecordStore(storeName);
				return;
			}

			int totalRestore = rs.getSizeAvailable();
			if (totalRestore < 50000) {
				ChatManager.post(400, 0,
						"\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				return;
			}
			try {
				byte[] serialized = null;
				if (ChatManager.getInstance().getChatHandler().changed) {
					if ((serialized = ChatManager.getInstance().getChatHandler().serialize()) == null) {
						rs.setRecord(4, null, 0, 0);
					} else
						rs.setRecord(4, serialized, 0, serialized.length);
				}

				rs.closeRecordStore();
				rs = null;
				return;
			} catch (RecordStoreFullException rfe) {
				ChatManager.post(400, 0,
						"\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				rfe.printStackTrace();
			} catch (RecordStoreException rse) {
				rse.printStackTrace();
				RecordStore.deleteRecordStore(storeName);
				return;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}

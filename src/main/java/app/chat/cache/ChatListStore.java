/*
 * Keeps the current account's contacts in a Hashtable keyed by account name, held as this
 * EventSource's value, and turns incoming protocol events into CacheEvents for listeners.
 * onProtocolEvent updates contacts and their membership in the group table held by the group
 * handler. It dispatches events of kind 10 for status batches, 5 for removals, 11 for list sync
 * and 102 for add, remove, ack, delete and recall messages. loadStore and saveStore keep the chat
 * handler's serialized data in record 4 of an RMS store named from the account id's hash. Contacts
 * first seen in a status batch wait in pendingByName until a code-31 event adopts them.
 */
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

	/** The group handler. */
	private GroupSyncHandler groupHandler = ChatManager.getInstance().getGroupHandler();

	/** The RECOR d_ suffix. */
	private static String RECORD_SUFFIX = "_cntlst";

	/** The store name. */
	private String storeName;

	/** The account. */
	private ImAccount account;

	/** The connection. */
	private LoginSession connection;

	/** The last seq. */
	private int lastSeq = 0;

	/** The pending by name. */
	private Hashtable pendingByName = new Hashtable();

	/**
	 * Instantiates a new chat list store.
	 */
	ChatListStore() {
		// The store name is built only when there is a current account; with none, storeName stays
		// null and lastSeq starts at 0.
		account = ChatManager.getSettings().getCurrent();
		if (account != null)
			storeName = account.getFullId().hashCode() + RECORD_SUFFIX;
		// The contact table starts empty; onProtocolEvent fills it, keyed by account name.
		setValue(new Hashtable());
		connection = ChatManager.getConnection();
		lastSeq = account == null ? 0 : account.getContactListVersion();
	}

	/**
	 * Removes the if unused.
	 * 
	 * @param entry
	 *            the entry
	 * @return true, if successful
	 */
	final boolean removeIfUnused(Contact entry) {
		Hashtable contacts = (Hashtable) getValue();
		Vector recent = ChatManager.getInstance().getChatHandler().getItems();
		// A contact is dropped only when all four tests pass. For example, a contact with entry id
		// -100 that is not in the chat handler's item list is removed and true is returned, while
		// one with entry id 3 is kept.
		if (!entry.isStranger() && !entry.isBlackListed() && !recent.contains(entry) && entry.getEntryId() < 0) {
			contacts.remove(entry.getAccountName());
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
		// Removal is delegated to the transport by account name, and true is returned whatever the
		// transport does.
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
				// The false argument opens an existing store only; failure to open goes to the
				// RecordStoreException branch below, which deletes the store name.
				rs = RecordStore.openRecordStore(storeName, false);

				try {
					// Records 1 to 3 are emptied on every load; failures are ignored so the steps
					// for record 4 still run.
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
				ImAccount current = ChatManager.getSettings().getCurrent();

				// When initDefaults reports that defaults were not made, record 1 is emptied and
				// the group list version is reset to 0.
				boolean defaultsMade = ChatManager.getInstance().getGroupHandler().initDefaults(null);
				if (!defaultsMade) {
					rs.setRecord(1, null, 0, 0);
					current.setGroupListVersion(0);
				}

				// If deserialize rejects the bytes in record 4, the record is emptied so the same
				// bytes are not read on the next load.
				if ((buffer = rs.getRecord(4)) != null) {
					boolean restored = ChatManager.getInstance().getChatHandler().deserialize(buffer);
					if (!restored) {
						rs.setRecord(4, null, 0, 0);
					}
				}

				// Nulling rs after closing keeps the finally block from closing it a second time.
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
			// Any other failure resets the account's contact list version to 0.
			account.setContactListVersion(0);
			e.printStackTrace();
		} finally {
			// The finally block closes a store still open after an exception; if that close fails,
			// the store is deleted.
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
		// One CacheEvent is filled per event code; cases that break reach the dispatch at the end,
		// while cases that return dispatch on their own or not at all.
		CacheEvent e = new CacheEvent();
		int kind = ev.getCode();
		Hashtable contacts = (Hashtable) getValue();
		Hashtable groups = (Hashtable) groupHandler.getValue();
		ImAccount current = ChatManager.getSettings().getCurrent();
		Contact item = null;
		ChatGroup grp = null;
		MessagePacket pkt = null;
		switch (kind) {
		case 10:
		case 24:
		case 27:
			ContactList cl = null;
			Vector items = null;
			e.setKind(10);
			BroadcastPacket bcp;
			OfflinePacket op;
			// Codes 10, 27 and 24 bring status items in three packet types, all read as
			// TextPackets.
			if (kind == 10) {
				bcp = (BroadcastPacket) ev.getPayload();
				items = bcp.getItems();
			} else if (kind == 27) {
				op = (OfflinePacket) ev.getPayload();
				items = op.getItems();
			} else if (24 == kind) {
				cl = (ContactList) ev.getPayload();
				items = cl.getItems();
			} else
				return;
			int size = items.size();
			Vector updated = new Vector(size);
			for (int i = 0; i < size; ++i) {
				TextPacket tp = (TextPacket) items.elementAt(i);
				// An unknown name puts a new Contact in pendingByName and returns at once, so
				// nothing from this batch is dispatched, even items already updated.
				if (!contacts.containsKey(tp.getAccountName())) {
					// unknown contact: keep it pending and stop processing this list
					item = new Contact(tp.getAccountName(), tp.getOnlineState(), tp.getStatus());
					pendingByName.put(tp.getAccountName(), item);
					return;
				}
				item = (Contact) contacts.get(tp.getAccountName());
				item.setOnlineState(tp.getOnlineState());
				item.setStatus(tp.getStatus());
				updated.addElement(item);
			}
			// The payload lists the updated contacts in item order.
			e.setPayload(updated);
			break;
		case 5:
			BuddyListPacket blp = (BuddyListPacket) ev.getPayload();
			e.setKind(5);
			e.setCode(blp.getResult());
			// On result 0, each removed name goes out as its own kind-5 event. The contact's entry
			// id is then set to -100 so removeIfUnused can drop it, and the counter becomes the
			// contact list version with no final dispatch. Other results dispatch the event
			// carrying only the code.
			if (e.getCode() == 0) {
				Vector names = blp.getAccounts();
				String name = "";
				int count = names.size();
				for (int i = 0; i < count; ++i) {
					name = (String) names.elementAt(i);
					item = (Contact) contacts.get(name);
					e.setPayload(name);
					dispatchEvent(e);
					if (item == null)
						continue;
					item.setEntryId(-100L);
					removeIfUnused(item);
				}
				current.setContactListVersion(blp.getCounter());
				return;
			}
			break;
		case 11:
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
				// With an empty group list the counter is stored at once; the sweep over all
				// contacts below still runs.
				if (count == 0) {
					lastSeq = glp.getCounter();
					current.setContactListVersion(lastSeq);
				}
				for (int i = 0; i < count; ++i) {
					boolean unchanged = true;
					pkt = (MessagePacket) names.elementAt(i);
					name = pkt.getAccountName();
					item = null;
					if (contacts.containsKey(name))
						item = (Contact) contacts.get(name);
					if (item == null) {
						item = new Contact(pkt);
						contacts.put(item.getAccountName(), item);// add to contacts
						item.setAdded(true);
					} else {
						// Any difference in name, entry id, alias or signature marks a change, and
						// null on one side only also counts. For example, a null nickname against
						// alias "x" sets unchanged to false.
						unchanged &= (pkt.getAccountName().equals(item.getAccountName()) && pkt.getEntryId() == item
								.getEntryId());
						if (item.getNickName() != null)
							unchanged &= item.getNickName().equals(pkt.getAlias());
						else if (pkt.getAlias() != null) {
							unchanged = false;
						}
						if (item.getSignature() != null)
							unchanged &= item.getSignature().equals(pkt.getSignature());
						else if (pkt.getSignature() != null) {
							unchanged = false;
						}
						if (!unchanged) {
							// A contact leaves its old group only when the old id is 0 or more;
							// negative ids such as -100 are not looked up in the group table.
							if (item.getEntryId() != pkt.getEntryId()) {
								if (item.getEntryId() >= 0) {
									grp = (ChatGroup) groups.get(new Long(item.getEntryId()));
									grp.removeMember(item);
									item.removeGroup(grp);
								}
								item.setEntryId(pkt.getEntryId());
							}
							item.setSignature(pkt.getSignature());
							item.setAlias(pkt.getAlias());
							item.setUpdated(true);
						}
						// A listed contact is no longer a stranger, so it leaves the ID_STRANGERS
						// group.
						if (item.isStranger()) {
							grp = (ChatGroup) groups.get(new Long(ChatGroup.ID_STRANGERS));
							grp.removeMember(item);
							item.removeGroup(grp);
							item.setStranger(false);
						}
					}
					// Group ids are Long keys; the contact joins only a group that exists in the
					// table.
					Long groupid = new Long(item.getEntryId());
					if (groups.containsKey(groupid)) {
						grp = (ChatGroup) groups.get(groupid);
						grp.addMember(item);
						item.addGroup(grp);
					}
					// The listed flag marks contacts present in this reply for the sweep below.
					item.setListed(true);
				}
				Enumeration all = contacts.elements();
				Contact contact = null;
				while (all.hasMoreElements()) {
					contact = (Contact) all.nextElement();
					// Unlisted contacts leave their group and get entry id -100. They are removed
					// from the table only when bits is 0 and the chat handler's item list does not
					// hold them.
					if (!contact.isListed()) {
						grp = contact.findGroup();
						if (grp != null)
							grp.removeMember(contact);
						contact.setEntryId(-100L);
						if (contact.bits == 0) {
							Vector recent = ChatManager.getInstance().getChatHandler().getItems();
							boolean selected = recent != null && recent.contains(contact);
							if (!selected)
								contacts.remove(contact.getAccountName());
						}
					}
				}
				ChatManager.getInstance().collectOnlineUsers();
				dispatchEvent(e);
				lastSeq = glp.getCounter();
				System.gc();
				return;
			}
			break;
		case 4:
			int code = 0;
			ResponsePacket rpkt = (ResponsePacket) ev.getPayload();
			code = rpkt.getResult();
			e.setCode(code);
			pkt = rpkt.getMessage();
			String name = pkt.getAccountName();
			item = null;
			// On code 0 the contact is added or updated and linked to the group for the packet's
			// entry id. A text message then goes to the message handler, and a stored ADD message
			// goes to this store's listeners.
			if (code == 0) {
				if (contacts.containsKey(pkt.getAccountName())) {
					item = (Contact) contacts.get(pkt.getAccountName());
					if (item.isStranger()) {
						item.removeGroup((ChatGroup) groups.get(new Long(ChatGroup.ID_STRANGERS)));
					}
					item.setStranger(false);
					item.setEntryId(pkt.getEntryId());
					item.setUpdated(true);
				} else {
					item = new Contact(pkt);
					contacts.put(name, item);
					item.setAdded(true);
				}
				item.setEntryId(pkt.getEntryId());
				item.setAlias(pkt.getAlias());
				item.addGroup((ChatGroup) groups.get(new Long(pkt.getEntryId())));
				e.setPayload(item);
				account.setContactListVersion(rpkt.getCounter());
				ChatMessage msg = new ChatMessage(item.getAccountName(), ChatMessage.TYPE_TEXT, rpkt.getText(), ChatManager
						.getConnection().getElapsedSeconds(), (byte) 0);
				e.setKind(102);
				e.setPayload(msg);
				ChatManager.getInstance().getMessageHandler().dispatchEvent(e);
				msg = new ChatMessage(item.getAccountName(), ChatMessage.TYPE_ADD, rpkt.getText(), connection
						.getElapsedSeconds(), (byte) 0);
				ChatManager.getInstance().getMessageHandler().storeMessage(msg);
				// A fresh event is used so the one already handed to the message handler is not
				// changed.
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
		// A known contact is updated. Otherwise the pending contact saved for a status batch is
		// adopted, or a new one is made, and put in the table.
		case 31:
			TimedToken token = (TimedToken) ev.getPayload();
			Contact c = (Contact) contacts.get(token.getAccountName());
			if (c != null) {
				c.setStranger(false);
				if (c.isStranger())
					c.removeGroup((ChatGroup) groups.get(new Long(ChatGroup.ID_STRANGERS)));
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
				contacts.put(c.getAccountName(), c);
			}
			// The contact moves from the strangers group to the token's group. A delete command
			// goes to the message handler and a stored SYNC message goes to this store's
			// listeners.
			ChatGroup g = (ChatGroup) groups.get(new Long(token.getEntryId()));
			c.removeGroup((ChatGroup) groups.get(new Long(ChatGroup.ID_STRANGERS)));
			c.addGroup(g);
			e.setPayload(c);
			ChatMessage m = new ChatMessage(c.getAccountName(), ChatMessage.CMD_DELETE, null, ChatManager.getConnection()
					.getElapsedSeconds(), (byte) 0);
			e.setKind(102);
			e.setPayload(m);
			ChatManager.getInstance().getMessageHandler().dispatchEvent(e);
			e = new CacheEvent();
			m = new ChatMessage(token.getAccountName(), ChatMessage.TYPE_SYNC, "", connection.getElapsedSeconds(), (byte) 0);
			e.setPayload(m);
			e.setKind(102);
			dispatchEvent(e);
			ChatManager.getInstance().getMessageHandler().storeMessage(m);
			return;
		case 32:
			// A recall command goes to the message handler, then a stored NOTIFY message goes to
			// this store's listeners.
			StringPair p = (StringPair) ev.getPayload();
			m = new ChatMessage(p.getAccountName(), ChatMessage.CMD_RECALL, p.getText(), ChatManager.getConnection()
					.getElapsedSeconds(), (byte) 0);
			e.setKind(102);
			e.setPayload(m);
			ChatManager.getInstance().getMessageHandler().dispatchEvent(e);
			e = new CacheEvent();
			m = new ChatMessage(p.getAccountName(), ChatMessage.TYPE_NOTIFY, p.getText(), connection.getElapsedSeconds(),
					(byte) 0);
			e.setPayload(m);
			e.setKind(102);
			dispatchEvent(e);
			ChatManager.getInstance().getMessageHandler().storeMessage(m);
			return;
		}
		// Only cases that break reach this dispatch.
		dispatchEvent(e);
	}

	/**
	 * Clear all.
	 */
	final void clearAll() {
		Hashtable ht = (Hashtable) getValue();
		// The table is emptied before recycle is called.
		ht.clear();
		recycle();
	}

	/**
	 * Save store.
	 */
	final void saveStore() {
		RecordStore rs = null;
		// The store name is recomputed from the account before each save.
		if (account != null)
			storeName = account.getFullId().hashCode() + RECORD_SUFFIX;
		try {
			try {
				rs = RecordStore.openRecordStore(storeName, true);
				// A next record id of 1 means the store is new, so four empty records are added,
				// giving ids 1 to 4, which lets setRecord(4) succeed. All four list versions are
				// also reset to 0.
				if (rs.getNextRecordID() == 1) {
					rs.addRecord(null, 0, 0);
					rs.addRecord(null, 0, 0);
					rs.addRecord(null, 0, 0);
					rs.addRecord(null, 0, 0);
					account.setContactListVersion(0);
					account.setGroupListVersion(0);
					account.setBlackListVersion(0);
					account.setReverseBlackListVersion(0);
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

			int available = rs.getSizeAvailable();
			// With under 50000 bytes free, a warning is posted and nothing is written.
			if (available < 50000) {
				ChatManager.post(400, 0,
						"\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				return;
			}
			try {
				byte[] serialized = null;
				// Record 4 is rewritten only when the chat handler's changed flag is set; a null
				// serialization empties the record.
				if (ChatManager.getInstance().getChatHandler().changed) {
					if ((serialized = ChatManager.getInstance().getChatHandler().serialize()) == null) {
						rs.setRecord(4, null, 0, 0);
					} else
						rs.setRecord(4, serialized, 0, serialized.length);
				}

				// Nulling rs after closing keeps the finally block from closing it a second time.
				rs.closeRecordStore();
				rs = null;
				return;
			} catch (RecordStoreFullException rfe) {
				ChatManager.post(400, 0,
						"\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				rfe.printStackTrace();
			} catch (RecordStoreException rse) {
				rse.printStackTrace();
				// Other store errors delete the whole store; an exception thrown by the delete is
				// caught by the outer Throwable handler.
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

/*
 * Holds the saved chat accounts as an ordered list in memory, read once from a single RMS record
 * when constructed and written back as one record by saveAccounts. Both load and saveAccounts use
 * the same field order for each account: id, password, flags byte, four version ints and display
 * name. addFirst moves an account to the front and sets the dirty flag that saveAccounts checks,
 * so the account passed to it last becomes the default. getAccounts groups entries by account
 * type, and a separate current account reference is set through setCurrent.
 */
package app.chat.cache;

import app.event.Event;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class AccountStore extends EventSource {
	/**
	 * Returns the account last passed to setCurrent; null until then, since the constructor clears
	 * it.
	 */
	public final ImAccount getCurrent() {
		return current;
	}

	/**
	 * Loading happens here, so the list already mirrors the store when the constructor returns.
	 */
	AccountStore() {
		current = null;
		entries = new Vector();
		load();
	}

	/**
	 * Writes every entry into record 1 of the store as one serialized list, replacing what was
	 * there. Returns at once when the list is absent or no change has marked it dirty. Storage
	 * failures are printed and end the save without throwing.
	 */
	public final void saveAccounts(boolean keepVersions) {
		if (entries == null)
			return;
		if (!dirty)
			return;

		ByteArrayOutputStream bytearrayoutputstream = null;
		DataOutputStream dataoutputstream = null;
		byte data[] = null;
		RecordStore recordstore = null;
		// With keepVersions false, the current account's contact list, group list and reverse
		// black list versions and its flags are written as zero; current must be set by then.
		if (!keepVersions) {
			current.setContactListVersion(0);
			current.setGroupListVersion(0);
			current.setFlags((byte) 0);
			current.setReverseBlackListVersion(0);
		}
		int count = entries.size();
		String storeName = (new StringBuffer()).append(storePrefix)
				.append("0").toString();
		try {
			try {
				recordstore = RecordStore.openRecordStore(storeName, true);
				// A new store hands out ID 1 next, so an empty record is added first; setRecord(1,
				// ...) below needs record 1 to exist, and load reads an empty record back as no
				// accounts.
				if (recordstore.getNextRecordID() == 1)
					recordstore.addRecord(null, 0, 0);
			} catch (RecordStoreFullException recordstorefullexception) {
				ChatManager
						.post(400, 0, "\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				recordstorefullexception.printStackTrace();
				return;
			} catch (RecordStoreException recordstoreexception) {
				recordstoreexception.printStackTrace();
				return;
			}
			bytearrayoutputstream = new ByteArrayOutputStream();
			dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			// Fields go out in the order load reads them; an entry that fails to write abandons
			// the whole save.
			for (int j = 0; j != count; j++) {
				ImAccount account = (ImAccount) entries.elementAt(j);
				try {
					dataoutputstream.writeUTF(account.getFullId());
					dataoutputstream.writeUTF(account.getPassword());
					dataoutputstream.writeByte(account.getFlags());
					dataoutputstream.writeInt(account.getContactListVersion());
					dataoutputstream.writeInt(account.getGroupListVersion());
					dataoutputstream.writeInt(account.getBlackListVersion());
					dataoutputstream.writeInt(account.getReverseBlackListVersion());
					dataoutputstream.writeUTF(account.getDisplayName());
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
					return;
				}
			}

			data = bytearrayoutputstream.toByteArray();
			try {
				// The whole list replaces record 1 in one write, so entries no longer in memory
				// also disappear from storage.
				recordstore.setRecord(1, data, 0, data.length);
			} catch (RecordStoreFullException recordstorefullexception1) {
				ChatManager
						.post(400, 0, "\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				recordstorefullexception1.printStackTrace();
				return;
			} catch (RecordStoreException recordstoreexception1) {
				// On any other storage error the store is closed and deleted outright, leaving no
				// saved accounts for the next load.
				recordstore.closeRecordStore();
				RecordStore.deleteRecordStore(storeName);
				recordstore = null;
				recordstoreexception1.printStackTrace();
				return;
			}
			try {
				recordstore.closeRecordStore();
				recordstore = null;
			} catch (RecordStoreException recordstoreexception2) {
				recordstoreexception2.printStackTrace();
			}
		} catch (Throwable throwable) {
		} finally {
			// the store stays open until the record is written; close whatever is still open
			try {
				if (recordstore != null)
					recordstore.closeRecordStore();
			} catch (Throwable throwable1) {
			}
		}
	}

	final synchronized void setCurrent(ImAccount account) {
		this.current = account;
	}

	/**
	 * Linear scan comparing full ids exactly; returns the first match or null, so a null id also
	 * yields null.
	 */
	final ImAccount findEntry(String fullId) {
		for (int i = 0; i != entries.size(); i++)
			if (((ImAccount) entries.elementAt(i)).getFullId().equals(fullId))
				return (ImAccount) entries.elementAt(i);

		return null;
	}

	/**
	 * Puts the account at index 0, where getDefaultAccount finds it, and marks the list for
	 * saving.
	 */
	final void addFirst(ImAccount account) {
		int size = entries.size();
		if (size != 0) {
			// drop older entries with the same id so the account ends up only at the front
			for (int i = 0; i < size; i++) {
				ImAccount entry = (ImAccount) entries.elementAt(i);
				if (account.getFullId().equals(entry.getFullId())) {
					entries.removeElement(entry);
					// Removal shifts later elements left, so the index and bound step back to
					// re-examine the same slot; e.g. adding a to [a, b, a] leaves [b] after the
					// loop and [a, b] after insertion.
					i--;
					size--;
				}
			}
		}
		dirty = true;
		entries.insertElementAt(account, 0);
	}

	final void markDirty() {
		dirty = true;
	}

	final void onProtocolEvent(Event event) {

	}

	final void refresh() {
		recycle();
	}

	/**
	 * Fills entries from record 1 of the store, stopping quietly when the store is missing, empty
	 * or unreadable, so the list may be left empty or partly filled.
	 */
	private void load() {
		RecordStore recordstore = null;
		byte data[] = null;
		String storeName = (new StringBuffer()).append(storePrefix)
				.append("0").toString();
		try {
			try {
				// With createIfNecessary false a missing store throws
				// RecordStoreNotFoundException, a RecordStoreException, so a first run returns
				// here with no accounts.
				recordstore = RecordStore.openRecordStore(storeName, false);
			} catch (RecordStoreFullException recordstorefullexception) {
				ChatManager
						.post(400, 0,
								"\u6570\u636e\u5e93\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1,\u53ef\u80fd\u662f\u804a\u5929\u8bb0\u5f55\u592a\u591a!\u8bf7\u6e05\u9664\u804a\u5929\u8bb0\u5f55!");
				recordstorefullexception.printStackTrace();
				return;
			} catch (RecordStoreException recordstoreexception) {
				recordstoreexception.printStackTrace();
				return;
			} catch (Throwable throwable) {
				// Any other failure while opening deletes the store so later runs start without
				// it.
				RecordStore.deleteRecordStore(storeName);
				return;
			}
			try {
				// Record 1 is the one saveAccounts writes; the store is closed straight after
				// reading, before any parsing.
				data = recordstore.getRecord(1);
			} catch (RecordStoreException recordstoreexception1) {
				recordstore.closeRecordStore();
				RecordStore.deleteRecordStore(storeName);
				recordstore = null;
				recordstoreexception1.printStackTrace();
				return;
			}
			try {
				recordstore.closeRecordStore();
				recordstore = null;
			} catch (RecordStoreException recordstoreexception1) {
				RecordStore.deleteRecordStore(storeName);
				recordstore = null;
				recordstoreexception1.printStackTrace();
				return;
			}
			// getRecord returns null for a record with no data, such as the empty placeholder
			// saveAccounts adds, meaning no accounts are stored.
			if (data == null) {
				return;
			}
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			String displayName = null;
			// Entries are read back to back until the data runs out; an end of data anywhere in an
			// entry's fixed fields ends loading, and entries already added stay.
			while (true) {
				String fullId;
				String password;
				byte flags;
				int contactListVersion;
				int groupListVersion;
				int blackListVersion;
				int reverseBlackListVersion;
				try {
					fullId = datainputstream.readUTF();
					password = datainputstream.readUTF();
					flags = datainputstream.readByte();
					contactListVersion = datainputstream.readInt();
					groupListVersion = datainputstream.readInt();
					blackListVersion = datainputstream.readInt();
					reverseBlackListVersion = datainputstream.readInt();
					// the display name at the end of an entry is optional
					try {
						displayName = datainputstream.readUTF();
					} catch (EOFException eofexception) {
					}
				} catch (EOFException eofexception1) {
					try {
						datainputstream.close();
						bytearrayinputstream.close();
					} catch (IOException ioexception1) {
						eofexception1.printStackTrace();
					}
					return;
				} catch (IOException ioexception2) {
					ioexception2.printStackTrace();
					return;
				}
				ImAccount account = new ImAccount(fullId, password, displayName,
						flags, contactListVersion, groupListVersion, blackListVersion, reverseBlackListVersion);
				entries.addElement(account);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (recordstore != null)
				try {
					recordstore.closeRecordStore();
				} catch (RecordStoreException recordstoreexception2) {
					recordstoreexception2.printStackTrace();
				}
		}
	}

	/**
	 * Front of the list, which addFirst keeps as the latest account; an empty list makes elementAt
	 * throw and null is returned.
	 */
	public final ImAccount getDefaultAccount() {
		try {
			return (ImAccount) entries.elementAt(0);
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * Groups accounts into four buckets indexed by getAccountType, keeping at most the first four
	 * of each type in list order, and returns the bucket for type; e.g. types [0, 1, 0] give
	 * [first, third] for type 0. Returns null when there are no accounts, and a type outside 0 to
	 * 3 makes elementAt throw.
	 */
	public final Vector getAccounts(int type) {
		Vector byType = new Vector(4);

		int k = 0;
		int size;
		for (; k < 4; k++)
			byType.addElement(new Vector(4));

		try {
			size = entries.size();
		} catch (Exception exception) {
			return null;
		}
		if (size == 0)
			return null;

		for (int j = 0; j < size; j++) {
			ImAccount account = (ImAccount) entries.elementAt(j);
			Vector ofType = (Vector) byType.elementAt(account.getAccountType());
			if (ofType.size() < 4)
				ofType.addElement(account);
		}

		return (Vector) byType.elementAt(type);
	}

	public final Options getOptions() {
		return options;
	}

	private ImAccount current;
	private Vector entries;
	private Options options = new Options();
	/**
	 * Set by addFirst and markDirty; saveAccounts writes nothing while it is false.
	 */
	private boolean dirty;
	/**
	 * The store name is this prefix plus "0", shared by load and saveAccounts.
	 */
	private static final String storePrefix = new String("actstr");
}

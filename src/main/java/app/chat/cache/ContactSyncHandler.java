/*
 * Keeps the black-list group and the black-list flags of cached contacts in step with server
 * notifications for event codes 15, 7 and 6. Code 15 replaces the whole list, 7 adds one name and
 * 6 removes one. All work happens while holding the lock of the contacts table it shares with the
 * contact handler. Changes are reported to listeners as a CacheEvent whose kind is the event code,
 * and versions are written back to the current account.
 */
package app.chat.cache;

import app.event.Event;
import app.session.packet.ContactAddPacket;
import app.session.packet.ContactRemovePacket;
import app.session.packet.GroupMemberPacket;
import app.text.CacheEvent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: 当前联系人状态缓存</p>
 */
public final class ContactSyncHandler extends EventSource {

	/**
	 * 当前表顺序号
	 */
	private int version = -1;

	ContactSyncHandler() {
		// Starts from the black-list version saved in the current account.
		this.version = ChatManager.getSettings().getCurrent().getBlackListVersion();
	}

	/**
	 * 处理联系人状态通知。
	 */
	final void onProtocolEvent(Event event) {
		int type = event.getCode();

		CacheEvent cacheevent = new CacheEvent();
		cacheevent.setKind(type);

		// Reads the singleton's contact and group handlers, so they must already exist, as they do
		// once start has run.
		ChatListStore contactHandler = ChatManager.getInstance()
				.getContactHandler();
		Hashtable contacts = (Hashtable) contactHandler.getValue();
		Hashtable groups = (Hashtable) ChatManager.getInstance()
				.getGroupHandler().getValue();
		ImAccount account = ChatManager.getSettings().getCurrent();

		synchronized (contacts) {
			// 处理新的联系人列表
			if (type == 15) {
				GroupMemberPacket meta = (GroupMemberPacket) event.getPayload();

				String[] names = meta.getNames();
				int count = names.length;

				// An empty list only records the new version in the field and in the account. No
				// event is sent and the existing black-list members are left in place.
				if (count == 0) {
					ImAccount current = ChatManager.getSettings().getCurrent();
					version = meta.getVersion();
					current.setBlackListVersion(version);
					return;
				}

				Contact contact = null;
				ChatGroup blackList = (ChatGroup) groups.get(new Long(
						ChatGroup.ID_BLACK_LIST));
				Vector oldMembers = blackList.getMembers();

				// 清除黑名单列表
				for (int i = 0; i < oldMembers.size(); i++) {
					Contact item = (Contact) oldMembers.elementAt(i);
					item.setListed(false);
				}

				// 重置黑名单列表
				for (int i = 0; i < count; i++) {
					String contactname = names[i];

					if (contacts.containsKey(contactname)) {
						contact = (Contact) contacts.get(contactname);
						contact.setBlackListed(true);
						contact.setListed(true);
					} else {
						// Names unknown to the cache become new contacts filed under the
						// black-list id and are added to the contacts table.
						contact = new Contact(ChatGroup.ID_BLACK_LIST,
								contactname);
						contact.setBlackListed(true);
						contact.setListed(true);
						contacts.put(contact.getAccountName(),
								contact);
					}

					contact.addGroup(blackList);
					blackList.addMember(contact);
				}

				// Unlike the empty case, this stores the version only in the field and not in the
				// account.
				version = meta.getVersion();

				// 删除不存在的联系人
				for (int i = 0; i < oldMembers.size(); i++) {
					Contact item = (Contact) oldMembers.elementAt(i);
					if (!item.isListed()) {
						Contact c = (Contact) oldMembers.elementAt(i);
						c.setBlackListed(false);
						blackList.removeMember(c);
						ChatManager.getInstance().getContactHandler()
								.removeIfUnused(c);
					}
				}

				cacheevent.setKind(15);
				dispatchEvent(cacheevent);
			} else if (type == 7) {
				ContactAddPacket meta = (ContactAddPacket) event.getPayload();
				int addresult = meta.getResult();
				cacheevent.setCode(addresult);

				String contactname = meta.getAccountName();
				cacheevent.setPayload(contactname);

				// The cache changes only on result 0, but the event with the result code and name
				// is dispatched whatever the result. An existing contact is marked updated, a new
				// one is marked added; the single name is then sent to the server through
				// sendContacts.
				if (addresult == 0) {
					Contact newcontact;

					if (contacts.containsKey(contactname)) {
						newcontact = (Contact) contacts.get(contactname);
						newcontact.setBlackListed(true);
						ChatListStore.markUpdated(newcontact);
					} else {
						newcontact = new Contact(ChatGroup.ID_BLACK_LIST,
								contactname);
						newcontact.setBlackListed(true);
						ChatListStore.markAdded(newcontact);
						contacts.put(newcontact.getAccountName(), newcontact);
					}

					newcontact.addGroup((ChatGroup) groups.get(new Long(
							ChatGroup.ID_BLACK_LIST)));
					account.setBlackListVersion(meta.getVersion());

					Vector sendContacts = new Vector(1);
					sendContacts.addElement(newcontact.getAccountName());
					ChatManager.sendContacts(sendContacts);
				}

				dispatchEvent(cacheevent);
			} else if (type == 6) {
				ContactRemovePacket meta = (ContactRemovePacket) event
						.getPayload();
				int result = meta.getResult();
				cacheevent.setCode(result);

				String targetname = meta.getAccountName();
				cacheevent.setPayload(targetname);

				// Only result 0 does anything. It clears the flag, saves the version and notifies
				// listeners, and only then checks whether the contact can be dropped from the
				// cache. Other results dispatch no event.
				if (result == 0) {
					Contact removed = (Contact) contacts.get(targetname);
					removed.setBlackListed(false);
					ChatListStore.markUpdated(removed);

					account.setBlackListVersion(meta.getVersion());
					dispatchEvent(cacheevent);
					ChatManager.getInstance().getContactHandler()
							.removeIfUnused(removed);
				}
			}
		}
	}
}

/*
 * Keeps the table of groups keyed by Long id as its value and reconciles it with server group
 * lists delivered for event code 12. initDefaults seeds four fixed groups. onProtocolEvent adds
 * groups it has not seen and renames changed ones, then drops positive-id groups whose dirty flag
 * is unset. Finally it fires a kind 12 CacheEvent carrying the server's result code. revision
 * follows the packet version; the account copy is written only by initDefaults and by an empty
 * successful list.
 */
package app.chat.cache;

import app.chat.ChatUtil;
import app.event.Event;
import app.session.packet.SendMessagePacket;
import app.session.packet.TimestampedPacket;
import app.text.CacheEvent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: 联系人分组数据全局管理器</p>
 */
public final class GroupSyncHandler extends EventSource {
	/**
	 * 账户详细信息存储记录。
	 */
	private ImAccount account;

	/**
	 * 群组的数据更新号。
	 */
	private int revision;

	/**
	 * 在初始化的配置信息。
	 */
	GroupSyncHandler() {
		// The account is captured once at construction, while onProtocolEvent looks up the current
		// one each time.
		this.account = ChatManager.getSettings().getCurrent();
		setValue(new Hashtable());
		revision = account.getGroupListVersion();
	}

	/**
	 * 将联系人加入其所属的已有分组。
	 * @param groupsValue Object
	 * @param contactsValue Object
	 */
	private static void addContactsToGroups(Object groupsValue, Object contactsValue) {
		// A contact's entry id is used as its group key; contacts whose group is not in the table
		// are skipped. Each call scans the whole contacts table.
		Hashtable groups = (Hashtable) groupsValue;
		Hashtable contacts = (Hashtable) contactsValue;
		Long entryId;
		Contact contact;
		ChatGroup group;

		if (contacts.size() > 0) {
			for (Enumeration enumeration = contacts.elements(); enumeration
					.hasMoreElements();) {
				contact = (Contact) enumeration.nextElement();
				entryId = new Long(contact.getEntryId());
				if (groups.containsKey(entryId)) {
					group = (ChatGroup) groups.get(entryId);
					group.addMember(contact);
					contact.addGroup(group);
				}
			}
		}
	}

	/**
	 * Resets the stored group version to 0 and puts the four fixed groups, replacing any entries
	 * already under those ids. Returns true in every case.
	 */
	final boolean initDefaults(byte[] contents) {
		Hashtable table = (Hashtable) value;
		ChatGroup group = null;
		account.setGroupListVersion(0);

		group = new ChatGroup();
		group.setName(ChatUtil.defaultGroupName); // 默认联系人
		group.setId(ChatGroup.ID_DEFAULT_GROUP);
		table.put(new Long(ChatGroup.ID_DEFAULT_GROUP), group);

		group = new ChatGroup();
		group.setName(ChatUtil.recentGroupName);
		group.setId(ChatGroup.ID_RECENT);
		table.put(new Long(ChatGroup.ID_RECENT), group);

		group = new ChatGroup();
		group.setName(ChatUtil.blackGroupName); // 黑名单
		group.setId(ChatGroup.ID_BLACK_LIST);
		table.put(new Long(ChatGroup.ID_BLACK_LIST), group);

		group = new ChatGroup();
		group.setName(ChatUtil.strangerGroupName); // 陌生人
		group.setId(ChatGroup.ID_STRANGERS);
		table.put(new Long(ChatGroup.ID_STRANGERS), group);

		return true;
	}

	/**
	 * 处理分组列表的更新。
	 * @param event Event
	 */
	final void onProtocolEvent(Event event) {
		ImAccount account = ChatManager.getSettings().getCurrent();

		CacheEvent cacheevent = new CacheEvent();
		cacheevent.setKind(12);

		SendMessagePacket packet = (SendMessagePacket) event.getPayload();

		int result = packet.getResult();
		Vector infos;
		cacheevent.setCode(result);
		Hashtable groups = (Hashtable) getValue();
		ChatGroup group;

		// Only result 0 changes the table; any other result just updates revision and dispatches
		// the event with that code.
		if (result == 0) {
			infos = packet.getGroups();

			// A successful packet with no group list returns without dispatching any event.
			if (infos == null) {
				return;
			}

			int size = infos.size();

			Enumeration iterator = null;
			TimestampedPacket info;
			Long entryId;

			// An empty list makes sure the four fixed groups exist and saves the version to the
			// account. The loop below then runs zero times.
			if (size == 0) {
				if (!groups.containsKey(new Long(ChatGroup.ID_DEFAULT_GROUP))) {
					group = new ChatGroup();
					group.setName(ChatUtil.defaultGroupName);
					group.setId(ChatGroup.ID_DEFAULT_GROUP);
					groups.put(new Long(ChatGroup.ID_DEFAULT_GROUP), group);
				}

				if (!groups.containsKey(new Long(ChatGroup.ID_RECENT))) {
					group = new ChatGroup();
					group.setName(ChatUtil.recentGroupName);
					group.setId(ChatGroup.ID_RECENT);
					groups.put(new Long(ChatGroup.ID_RECENT), group);
				}
				if (!groups.containsKey(new Long(ChatGroup.ID_BLACK_LIST))) {
					group = new ChatGroup();
					group.setName(ChatUtil.blackGroupName);
					group.setId(ChatGroup.ID_BLACK_LIST);
					groups.put(new Long(ChatGroup.ID_BLACK_LIST), group);
				}
				if (!groups.containsKey(new Long(ChatGroup.ID_STRANGERS))) {
					group = new ChatGroup();
					group.setName(ChatUtil.strangerGroupName);
					group.setId(ChatGroup.ID_STRANGERS);
					groups.put(new Long(ChatGroup.ID_STRANGERS), group);
				}
				revision = packet.getVersion();
				account.setGroupListVersion(this.revision);
			}

			for (int i = 0; i < size; i++) {
				info = (TimestampedPacket) infos.elementAt(i);
				entryId = new Long(info.getId());

				if (!groups.containsKey(entryId)) {
					group = new ChatGroup(info.getId(), info.getTimestamp(),
							info.getName());
					groups.put(new Long(group.getId()), group);
					// Each new group immediately pulls in the cached contacts whose entry id
					// matches its id.
					GroupSyncHandler.addContactsToGroups(groups, owner
							.getContactHandler().getValue());
				} else {
					group = (ChatGroup) groups.get(entryId);
					// A group whose data matches the server entry skips setDirty. New and renamed
					// groups are marked; the flag is not cleared anywhere in this method.
					if (group.matches(info)) {
						continue;
					}
					else {
						group.setName(info.getName());
					}
				}

				group.setDirty(true); // 分组内容变更，标记。
			}

			// 删除本地过期的数据。
			iterator = groups.elements();

			while (iterator.hasMoreElements()) {
				if ((group = (ChatGroup) iterator.nextElement()).isDirty()) {
					continue;
				} // 未变更对象处理
				else {
					// Groups with ids of zero or below are never removed by this sweep, whatever
					// their dirty flag.
					if (group.getId() > 0) {
						groups.remove(new Long(group.getId()));
					}
				}
			}
		}

		// The default group's name is reset to the local default for every result, overriding any
		// server name.
		group = (ChatGroup) groups.get(new Long(ChatGroup.ID_DEFAULT_GROUP));

		if (group != null) {
			group.setName(ChatUtil.defaultGroupName);
		}

		// revision takes the packet version for every result that reaches here, even when the
		// table was left unchanged.
		revision = packet.getVersion();

		dispatchEvent(cacheevent);
	}
}

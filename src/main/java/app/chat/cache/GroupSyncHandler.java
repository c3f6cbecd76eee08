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
	private ImAccount store;

	/**
	 * 群组的数据更新号。
	 */
	private int revision;

	/**
	 * 在初始化的配置信息。
	 */
	GroupSyncHandler() {
		this.store = ChatManager.getSettings().getCurrent();
		setValue(new Hashtable());
		revision = store.getGroupListVersion();
	}

	/**
	 * 将联系人加入其所属的已有分组。
	 * @param targetObject Object
	 * @param sourceObject Object
	 */
	private static void mergeGroups(Object targetObject, Object sourceObject) {
		Hashtable targetTable = (Hashtable) targetObject;
		Hashtable sourceTable = (Hashtable) sourceObject;
		Long entryId;
		Contact target;
		ChatGroup source;

		if (sourceTable.size() > 0) {
			for (Enumeration enumeration = sourceTable.elements(); enumeration
					.hasMoreElements();) {
				target = (Contact) enumeration.nextElement();
				entryId = new Long(target.getEntryId());
				if (targetTable.containsKey(entryId)) {
					source = (ChatGroup) targetTable.get(entryId);
					source.addMember(target);
					target.addGroup(source);
				}
			}
		}
	}

	final boolean initDefaults(byte[] contents) {
		Hashtable table = (Hashtable) value;
		ChatGroup defaultEvent = null;
		store.setGroupListVersion(0);

		defaultEvent = new ChatGroup();
		defaultEvent.setName(ChatUtil.defaultGroupName); // 默认联系人
		defaultEvent.setId(0L);
		table.put(new Long(0L), defaultEvent);

		defaultEvent = new ChatGroup();
		defaultEvent.setName(ChatUtil.recentGroupName);
		defaultEvent.setId(-2L);
		table.put(new Long(ChatGroup.ID_RECENT), defaultEvent);

		defaultEvent = new ChatGroup();
		defaultEvent.setName(ChatUtil.blackGroupName); // 黑名单
		defaultEvent.setId(ChatGroup.ID_BLACK_LIST);
		table.put(new Long(ChatGroup.ID_BLACK_LIST), defaultEvent);

		defaultEvent = new ChatGroup();
		defaultEvent.setName(ChatUtil.strangerGroupName); // 陌生人
		defaultEvent.setId(ChatGroup.ID_STRANGERS);
		table.put(new Long(ChatGroup.ID_STRANGERS), defaultEvent);

		return true;
	}

	/**
	 * 处理分组列表的更新。
	 * @param object Event
	 */
	final void onProtocolEvent(Event object) {
		Long timeHolder = new Long(System.currentTimeMillis());
		ImAccount store = ChatManager.getSettings().getCurrent();

		CacheEvent cacheevent = new CacheEvent();
		cacheevent.setKind(12);

		SendMessagePacket sendPackaet = (SendMessagePacket) object.getPayload();

		int result = sendPackaet.getResult();
		Vector takes;
		cacheevent.setCode(result);
		Hashtable groups = (Hashtable) getValue();
		ChatGroup group;

		if (result == 0) {
			takes = sendPackaet.getGroups();

			if (takes == null) {
				return;
			}

			int size = takes.size();

			Enumeration iterator = null;
			TimestampedPacket info;
			Long entryId;

			if (size == 0) {
				if (!groups.containsKey(new Long(0L))) {
					group = new ChatGroup();
					group.setName(ChatUtil.defaultGroupName);
					group.setId(0L);
					groups.put(new Long(0L), group);
				}

				if (!groups.containsKey(new Long(ChatGroup.ID_RECENT))) {
					group = new ChatGroup();
					group.setName(ChatUtil.recentGroupName);
					group.setId(-2L);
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
				revision = sendPackaet.getVersion();
				store.setGroupListVersion(this.revision);
			}

			for (int i = 0; i < size; i++) {
				info = (TimestampedPacket) takes.elementAt(i);
				entryId = new Long(info.getId());

				if (!groups.containsKey(entryId)) {
					group = new ChatGroup(info.getId(), info.getTimestamp(),
							info.getName());
					groups.put(new Long(group.getId()), group);
					GroupSyncHandler.mergeGroups(groups, owner
							.getContactHandler().getValue());
				} else {
					group = (ChatGroup) groups.get(entryId);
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
					if (group.getId() > 0) {
						groups.remove(new Long(group.getId()));
					}
				}
			}
		}

		group = (ChatGroup) groups.get(new Long(0L));

		if (group != null) {
			group.setName(ChatUtil.defaultGroupName);
		}

		revision = sendPackaet.getVersion();

		dispatchEvent(cacheevent);
	}
}

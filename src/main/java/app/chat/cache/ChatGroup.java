package app.chat.cache;

import app.chat.ChatUtil;
import app.session.packet.TimestampedPacket;

import java.util.Vector;

/**
 * The Class ChatGroup.
 */
public final class ChatGroup {

	/** The info. */
	private TimestampedPacket info;

	/** The members. */
	private Vector members;

	/** The dirty. */
	private boolean dirty;

	/** The count. */
	private int count;

	/** The entries. */
	public Vector activeContacts = new Vector();

	/** The sort order. */
	public int index;

	/** The ID_ default_ group. */
	public static long ID_DEFAULT_GROUP = 0;

	/** The ID_ recent. */
	public static long ID_RECENT = -2;

	/** The ID_ black_ list. */
	public static long ID_BLACK_LIST = -6;

	/** The ID_ strangers. */
	public static long ID_STRANGERS = -11;

	/**
	 * Checks if is dirty.
	 * 
	 * @return true, if is dirty
	 */
	final boolean isDirty() {
		return dirty;
	}

	/**
	 * Sets the dirty.
	 * 
	 * @param dirty
	 *            the new dirty
	 */
	final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Adds the member.
	 * 
	 * @param item
	 *            the item
	 */
	final void addMember(Contact item) {
		// Created lazily because setMembers may have left the list null; an item already present
		// is not added twice.
		if (members == null)
			members = new Vector(10, 5);
		if (!members.contains(item))
			members.addElement(item);
	}

	/**
	 * Removes the member.
	 * 
	 * @param item
	 *            the item
	 */
	final void removeMember(Contact item) {
		// Creates the list even on removal so that later calls, such as getTotalCount, find a list
		// and not null.
		if (members == null)
			members = new Vector(10, 5);
		if (members.contains(item))
			members.removeElement(item);
	}

	/**
	 * Gets the members.
	 * 
	 * @return the members
	 */
	public final Vector getMembers() {
		return members;
	}

	/**
	 * Sets the members.
	 * 
	 * @param contacts
	 *            the new members
	 */
	final void setMembers(Vector contacts) {
		members = contacts;
	}

	/**
	 * Gets the member count.
	 * 
	 * @return the member count
	 */
	public final int getTotalCount() {
		// There is no null check here, unlike getOnlineCount, so this throws if setMembers was
		// given null.
		return members.size();
	}

	/**
	 * Count visible.
	 * 
	 * @return the int
	 */
	public final int getOnlineCount() {
		// Recounted from scratch on every call. A member counts only when its online state is 1
		// and its status is 1 to 6, 10 or 30. For example, three online members with statuses 2,
		// 10 and 7 give 2.
		count = 0;
		Contact item = null;
		int status = 0;
		if (members != null) {
			int len = members.size();
			int i = 0;
			boolean visible = false;
			while (i < len) {
				item = (Contact) members.elementAt(i);
				if (item.getOnlineState() == 1) {
					status = item.getStatus();
					visible = (status >= 1 && status <= 6) || status == 30 || status == 10;
					if (visible) {
						++count;
					}
				}
				++i;
			}
		}
		return count;
	}

	/**
	 * Instantiates a new chat group.
	 */
	ChatGroup() {
		// Default group with id 0 and timestamp 0, holding an empty list that grows in steps of 5.
		info = new TimestampedPacket(0, 0, ChatUtil.defaultGroupName);
		members = new Vector(0, 5);
		count = 0;
	}

	/**
	 * Instantiates a new chat group.
	 * 
	 * @param id
	 *            the id
	 * @param timestamp
	 *            the timestamp
	 * @param name
	 *            the name
	 */
	ChatGroup(long id, long timestamp, String name) {
		info = new TimestampedPacket(id, timestamp, name);
		members = new Vector(0, 5);
		count = 0;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	final void setId(long id) {
		info.setId(id);
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public final void setName(String name) {
		info.setName(name);
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public final long getId() {
		return info.getId();
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return info.getName();
	}

	/**
	 * Matches.
	 * 
	 * @param packet
	 *            the packet
	 * @return true, if successful
	 */
	final boolean matches(TimestampedPacket packet) {
		// Both id and name must be equal. A null name in the packet throws.
		return packet.getId() == info.getId() && packet.getName().equals(info.getName());
	}
}

/*
 * Decodes the contact list reply: an int, a counted array decoded entry by entry by one ItemCodec
 * on this packet, and a final int. payloadSize adds each entry's own size to a fixed 17, so it
 * needs readBody to have filled items first.
 */
package app.net.packet;

import app.session.packet.MessagePacket;

import java.util.Vector;

/**
 * 联系人列表应答：结果，联系人数组（ItemCodec 条目），版本号
 */
public final class ItemListRecord extends PropertyPacket {
	private int	count;
	private Vector	items;
	private int	extra;

	public ItemListRecord(byte[] buffer) {
		super(buffer);
		code = 16842765;
	}

	protected int payloadSize() {
		int size = 17;
		for (int i = 0; i < items.size(); i++) {
			size += ((MessagePacket) items.elementAt(i)).payloadSize();
		}
		return size;
	}

	protected void writeBody() {
	}

	protected void readBody() {
		count = readIntProp();
		int n = readNumberProp();
		items = new Vector(n);
		ItemCodec codec = new ItemCodec(this);
		for (int i = 0; i < n; i++) {
			items.addElement(codec.readItem());
		}
		extra = readIntProp();
	}

	protected int propertyCount() {
		return 3;
	}

	public boolean isValid() {
		return valid;
	}

	public int getCount() {
		return count;
	}

	public Vector getItems() {
		return items;
	}

	public int getExtra() {
		return extra;
	}
}

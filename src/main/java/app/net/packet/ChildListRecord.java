/*
 * Decodes the status query reply. readBody reads an int, kept as count, then hands this packet to
 * ChildReader, which reads the status entries from where the int ended. payloadSize adds each
 * entry's size to a fixed 12.
 */
package app.net.packet;

import app.session.packet.TextPacket;

import java.util.Vector;

/**
 * 在线状态查询应答：结果，状态数组（ChildReader 条目）
 */
public final class ChildListRecord extends PropertyPacket {
	private int	count;
	private Vector	children;

	public ChildListRecord(byte[] buffer) {
		super(buffer);
		code = 16842791;
	}

	protected int payloadSize() {
		int size = 12;
		for (int i = 0; i < children.size(); i++) {
			size += ((TextPacket) children.elementAt(i)).getSize();
		}
		return size;
	}

	protected void writeBody() {
	}

	protected void readBody() {
		count = readIntProp();
		children = new ChildReader(this).readChildren();
	}

	protected int propertyCount() {
		return 2;
	}

	public boolean isValid() {
		return valid;
	}

	public int getCount() {
		return count;
	}

	public Vector getChildren() {
		return children;
	}
}

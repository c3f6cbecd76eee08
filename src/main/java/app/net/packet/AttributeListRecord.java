/*
 * Decodes the group list reply. readBody reads a result, then a counted array in which each entry
 * skips one byte before a long id, a long timestamp and a name, then a final count. payloadSize
 * adds each entry's size to a fixed 17.
 */
package app.net.packet;

import app.session.packet.TimestampedPacket;

import java.util.Vector;

/**
 * 分组列表应答：结果，分组数组（每项 分组号、时间戳、名称），版本号
 */
public final class AttributeListRecord extends PropertyPacket {
	private int	result;
	private Vector	attributes;
	private int	count;

	public AttributeListRecord(byte[] buffer) {
		super(buffer);
		code = 16842760;
	}

	protected int payloadSize() {
		int size = 17;
		for (int i = 0; i < attributes.size(); i++) {
			size += ((TimestampedPacket) attributes.elementAt(i)).size();
		}
		return size;
	}

	protected void writeBody() {
	}

	protected void readBody() {
		result = readIntProp();
		int n = readNumberProp();
		attributes = new Vector(n);
		for (int i = 0; i < n; i++) {
			readByte();
			long id = readLongProp();
			long stamp = readLongProp();
			attributes.addElement(new TimestampedPacket(id, stamp, readStringProp()));
		}
		count = readIntProp();
	}

	protected int propertyCount() {
		return 3;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Returns the result read from the body, not the code field.
	 */
	public int getCode() {
		return result;
	}

	public Vector getAttributes() {
		return attributes;
	}

	public int getCount() {
		return count;
	}
}

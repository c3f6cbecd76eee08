/*
 * Decodes a received packet whose two properties, an int and then a string, become count and text
 * in that order.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 结果与一段文字
 */
public final class IdStringRecord extends PropertyPacket {
	private int	count;
	private String	text;

	public IdStringRecord(byte[] buffer) {
		super(buffer);
		code = 16842794;
	}

	protected int payloadSize() {
		// The size is a fixed 11 bytes plus the GBK length of text, so "abc" gives 14.
		return 11 + ByteUtils.gbkLength(text);
	}

	protected void writeBody() {
	}

	protected void readBody() {
		count = readIntProp();
		text = readStringProp();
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

	public String getText() {
		return text;
	}
}

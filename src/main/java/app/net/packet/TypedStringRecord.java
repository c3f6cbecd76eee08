/*
 * Decodes a received two-property packet, a byte and then a string, into kind and text in that
 * order.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 被迫下线通知：类型，提示文字
 */
public final class TypedStringRecord extends PropertyPacket {
	private byte	kind;
	private String	text;

	public TypedStringRecord(byte[] buffer) {
		super(buffer);
		code = 16908293;
	}

	protected int payloadSize() {
		// The size is a fixed 8 bytes plus the GBK length of text, so "ok" gives 10.
		return 8 + ByteUtils.gbkLength(text);
	}

	protected void writeBody() {
	}

	protected void readBody() {
		kind = readByteProp();
		text = readStringProp();
	}

	protected int propertyCount() {
		return 2;
	}

	public boolean isValid() {
		return valid;
	}

	public byte getKind() {
		return kind;
	}

	public String getText() {
		return text;
	}
}

/*
 * Carries a target, a type byte and a byte payload. One constructor builds an outgoing packet, and
 * the other parses a received buffer.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 发送消息：接收者、类型、二级消息（StringRecord 的字节）
 */
public final class BlobRecord extends PropertyPacket {
	private String	target;
	private byte	type;
	private byte[]	data;

	public BlobRecord(String target, byte type, byte[] data) {
		code = 16777248;
		this.target = target;
		this.type = type;
		this.data = data;
	}

	public BlobRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		// A 2-byte GBK target and 5 data bytes give 13 + 2 + 5 = 20.
		return 13 + ByteUtils.gbkLength(target) + data.length;
	}

	protected void writeBody() {
		writeStringProp(target);
		writeByteProp(type);
		// writeBody and readBody must keep the same property order.
		writeBytesProp(data);
	}

	protected void readBody() {
		target = readStringProp();
		type = readByteProp();
		data = readBytesProp();
	}

	protected int propertyCount() {
		return 3;
	}

	public boolean isValid() {
		return valid;
	}

	public String getTarget() {
		return target;
	}

	public byte getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}
}

/*
 * Decodes a received message notification whose four properties are read in order: the sender
 * name, an int offset, a raw byte block and a version byte.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 即时消息通知：发送者，时间（秒），二级消息（StringRecord 的字节），版本（0 时要回确认）
 */
public final class SizedRecord extends PropertyPacket {
	private String	name;
	private int	offset;
	private byte[]	data;
	private byte	version;

	public SizedRecord(byte[] buffer) {
		super(buffer);
		code = 16908304;
	}

	protected int payloadSize() {
		return 18 + ByteUtils.gbkLength(name) + data.length;
	}

	protected void writeBody() {
	}

	protected void readBody() {
		name = readStringProp();
		offset = readIntProp();
		// These bytes can be passed to new StringRecord(byte[]) and decoded with readFrom to get
		// the sub-command, extra value and text.
		data = readBytesProp();
		version = readByteProp();
	}

	protected int propertyCount() {
		return 4;
	}

	public boolean isValid() {
		return valid;
	}

	public String getName() {
		return name;
	}

	public int getOffset() {
		return offset;
	}

	public byte[] getData() {
		return data;
	}

	public byte getVersion() {
		return version;
	}
}

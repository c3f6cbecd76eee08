package app.net.packet;

import app.util.ByteUtils;

/**
 * 在线/挂起通知的应答：帐号，结果
 */
public final class NamedByteRecord extends PropertyPacket {
	private String	name;
	private byte	flag;

	public NamedByteRecord(byte[] buffer) {
		super(buffer);
		code = 16842818;
	}

	protected int payloadSize() {
		return 8 + ByteUtils.parseIntSafe(name);
	}

	protected void writeBody() {
	}

	protected void readBody() {
		name = readStringProp();
		flag = readByteProp();
	}

	protected int propertyCount() {
		return 2;
	}

	public boolean isValid() {
		return valid;
	}

	public String getName() {
		return name;
	}

	public byte getFlag() {
		return flag;
	}
}

package app.net.packet;

import app.util.ByteUtils;

/**
 * 登录应答带 mul=1 时发出的后续请求
 */
public final class ShortNameRecord extends PropertyPacket {
	private String	name;
	private byte	flag;

	public ShortNameRecord(String name, byte flag) {
		code = 16777281;
		this.name = name;
		this.flag = flag;
	}

	public ShortNameRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		return 8 + ByteUtils.parseIntSafe(name);
	}

	protected void writeBody() {
		writeStringProp(name);
		writeByteProp(flag);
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

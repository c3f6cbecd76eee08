/*
 * Sends or receives a two-property packet holding a name string and then a flag byte. writeBody
 * and readBody keep that order, and propertyCount's 2 matches their two calls.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 以当前用户名发出的在线/挂起通知
 */
public class NameRecord extends PropertyPacket {
	private String	name;
	private byte	flag;

	public NameRecord(String name, byte flag) {
		code = 16777282;
		this.name = name;
		this.flag = flag;
	}

	public NameRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		// The size is a fixed 8 bytes plus the GBK length of the name, so "bob" gives 11.
		return 8 + ByteUtils.gbkLength(name);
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

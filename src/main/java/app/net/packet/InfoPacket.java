/*
 * Decodes an incoming packet from a buffer into an int, a string and an int, read in that order.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class InfoPacket extends PropertyPacket {
	/**
	 * This field shadows the inherited code field. getCode returns the value read from the body,
	 * while the constructor sets super.code.
	 */
	private int			code;
	private String		name;
	private int			size;

	public InfoPacket(byte[] buffer) {
		super(buffer);
		super.code = 16842776;
	}

	public int getCode() {
		return code;
	}

	@Override
	protected int payloadSize() {
		// 16 is the count byte plus three properties at 5 each. Only the string adds its GBK
		// length.
		return 16 + ByteUtils.gbkLength(name);
	}

	@Override
	protected void writeBody() {
	}

	@Override
	protected void readBody() {
		code = readIntProp();
		name = readStringProp();
		size = readIntProp();
	}

	@Override
	protected int propertyCount() {
		return 3;
	}

	@Override
	public boolean isValid() {
		// Always reports valid, even if readBody met a mismatched type tag.
		return true;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}
}

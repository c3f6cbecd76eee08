/*
 * Decodes an incoming packet of a result int, a string array and a version int, in that order.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class StringArrayPacket extends PropertyPacket {
	private int			result;
	private String[]	names;
	private int			version;

	public StringArrayPacket(byte[] buffer) {
		super(buffer);
		code = 16777241;
	}

	@Override
	protected int payloadSize() {
		// 17 is the count byte 1, two int properties (10) and the array tags with count (6); each
		// name adds 4 bytes plus its GBK length. For example, names {"ab"} give 17 + 4 + 2 = 23.
		int size = (names.length << 2) + 17;
		for (int i = 0; i < names.length; i++) {
			size += ByteUtils.gbkLength(names[i]);
		}
		return size;
	}

	@Override
	protected void writeBody() {
	}

	@Override
	protected int propertyCount() {
		return 3;
	}

	@Override
	protected void readBody() {
		result = readIntProp();
		names = readStringArrayProp();
		version = readIntProp();
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public int getResult() {
		return result;
	}

	public String[] getNames() {
		return names;
	}

	public int getVersion() {
		return version;
	}
}

/*
 * Decodes a received packet of three properties, read in order: an int count, a string array of
 * names, then another int kept as extra.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 陌生人分组（-6）列表：结果，帐号数组，版本号
 */
public final class NamesRecord extends PropertyPacket {
	private int	count;
	private String[]	names;
	private int	extra;

	public NamesRecord(byte[] buffer) {
		super(buffer);
		code = 16842774;
	}

	protected int payloadSize() {
		// Starts from 17 fixed bytes, then adds 4 bytes plus the GBK length for each name, so
		// {"ab","c"} gives 17 + 8 + 3 = 28.
		int size = 17 + (names.length << 2);
		for (int i = 0; i < names.length; i++) {
			size += ByteUtils.gbkLength(names[i]);
		}
		return size;
	}

	protected void writeBody() {
	}

	protected void readBody() {
		count = readIntProp();
		names = readStringArrayProp();
		extra = readIntProp();
	}

	protected int propertyCount() {
		return 3;
	}

	public boolean isValid() {
		return valid;
	}

	public int getCount() {
		return count;
	}

	public String[] getNames() {
		return names;
	}

	public int getExtra() {
		return extra;
	}
}

/*
 * Carries an array of account names as its single property, written and read with the string-array
 * helpers.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 查询一组帐号的在线状态
 */
public final class StringArrayRecord extends PropertyPacket {
	private String[] names;

	public StringArrayRecord(String[] names) {
		code = 16777255;
		this.names = names;
	}

	public StringArrayRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		// Starts from 7 fixed bytes, then adds 4 bytes plus the GBK length for each name, so
		// {"alice","bob"} gives 7 + 8 + 8 = 23.
		int size = 7 + (names.length << 2);
		for (int i = 0; i < names.length; i++) {
			size += ByteUtils.gbkLength(names[i]);
		}
		return size;
	}

	protected void writeBody() {
		writeStringArrayProp(names);
	}

	protected void readBody() {
		names = readStringArrayProp();
	}

	protected int propertyCount() {
		return 1;
	}

	public boolean isValid() {
		return valid;
	}

	public String[] getNames() {
		return names;
	}
}

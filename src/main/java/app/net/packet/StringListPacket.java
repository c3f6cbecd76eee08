/*
 * Builds an outgoing packet whose single property is the names string array.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class StringListPacket extends PropertyPacket {
	private String[]	names;

	@Override
	protected int payloadSize() {
		// 7 is the count byte 1 plus tags 80 and 64 and the int count (6). Each name adds 4 bytes
		// plus its GBK length.
		int size = (names.length << 2) + 7;
		for (int i = 0; i < names.length; i++) {
			size += ByteUtils.gbkLength(names[i]);
		}
		return size;
	}

	@Override
	protected void writeBody() {
		writeStringArrayProp(names);
	}

	@Override
	protected void readBody() {

	}

	public StringListPacket(String[] names) {
		code = 16777232;
		// names must be non-null, since payloadSize reads its length during encode.
		this.names = names;
	}

	@Override
	protected int propertyCount() {
		return 1;
	}

	@Override
	public boolean isValid() {
		return valid;
	}
}

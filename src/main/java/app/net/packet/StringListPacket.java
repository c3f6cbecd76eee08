package app.net.packet;

import app.util.ByteUtils;

public final class StringListPacket extends PropertyPacket {
	private String[]	names;

	@Override
	protected int payloadSize() {
		int absolute = (names.length << 2) + 7;
		for (int i = 0; i < names.length; i++) {
			absolute += ByteUtils.gbkLength(names[i]);
		}
		return absolute;
	}

	@Override
	protected void writeBody() {
		writeStringArrayProp(names);
	}

	@Override
	protected void readBody() {

	}

	public StringListPacket(String[] identifiers) {
		code = 16777232;
		names = identifiers;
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

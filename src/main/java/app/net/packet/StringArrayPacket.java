package app.net.packet;

import app.util.ByteUtils;

public final class StringArrayPacket extends PropertyPacket {
	private int			ver;
	private String[]	values;
	private int			optional;

	public StringArrayPacket(byte[] buffer) {
		super(buffer);
		code = 16777241;
	}

	@Override
	protected int payloadSize() {
		int absolute = (values.length << 2) + 17;
		for (int i = 0; i < values.length; i++) {
			absolute += ByteUtils.gbkLength(values[i]);
		}
		return absolute;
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
		ver = readIntProp();
		values = readStringArrayProp();
		optional = readIntProp();
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public int getVersion() {
		return ver;
	}

	public String[] getNames() {
		return values;
	}

	public int getFlags() {
		return optional;
	}
}

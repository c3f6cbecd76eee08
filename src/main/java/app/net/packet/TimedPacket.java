package app.net.packet;

import app.util.ByteUtils;

public final class TimedPacket extends PropertyPacket {
	private byte	itemKind;
	private String	id;
	private long	timestamp;

	public TimedPacket(byte kind, String identity, long ts) {
		itemKind = kind;
		id = identity;
		timestamp = ts;
		code = 16777233;
	}

	@Override
	protected int payloadSize() {
		return 17 + ByteUtils.gbkLength(id);
	}

	@Override
	protected void writeBody() {
		writeByteProp(itemKind);
		writeStringProp(id);
		writeLongProp(timestamp);
	}

	@Override
	protected int propertyCount() {
		return 3;
	}

	@Override
	protected void readBody() {

	}

	@Override
	public boolean isValid() {
		return valid;
	}
}

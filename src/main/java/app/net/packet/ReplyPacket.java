package app.net.packet;

import app.util.ByteUtils;

public final class ReplyPacket extends PropertyPacket {
	private int		who;
	private byte	outcome;
	private long	ts;
	private int		len;
	private String	snippet;

	public byte getState() {
		return outcome;
	}

	public long getTimestamp() {
		return ts;
	}

	public String getTitle() {
		return snippet;
	}

	public int getLength() {
		return len;
	}

	public ReplyPacket(byte[] buffer) {
		super(buffer);
		code = 16842769;
	}

	public int getOwnerId() {
		return who;
	}

	@Override
	protected int payloadSize() {
		return 0x1b + ByteUtils.gbkLength(snippet);
	}

	@Override
	protected void writeBody() {
	}

	@Override
	protected void readBody() {
		who = readIntProp();
		outcome = readByteProp();
		ts = readLongProp();
		len = readIntProp();
		snippet = readStringProp();
	}

	@Override
	protected int propertyCount() {
		return 5;
	}

	@Override
	public boolean isValid() {
		return true;
	}
}

/*
 * Wraps one int property: writeBody writes it when the packet is built from a value under its
 * command code, and readBody reads it back when built from a buffer.
 */
package app.net.packet;

/**
 * 离线消息确认：带最后一条离线消息的时间
 */
public final class IntRecord extends PropertyPacket {
	private int value;

	public IntRecord(int value) {
		code = 16777246;
		this.value = value;
	}

	public IntRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		return 6;
	}

	protected void writeBody() {
		writeIntProp(value);
	}

	protected void readBody() {
		value = readIntProp();
	}

	protected int propertyCount() {
		return 1;
	}

	public boolean isValid() {
		return valid;
	}

	public int getValue() {
		return value;
	}
}

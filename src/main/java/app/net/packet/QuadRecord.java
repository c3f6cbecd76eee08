/*
 * Decodes a notice holding one int and three byte properties, read in that order. It has no body
 * to write and reports a fixed payload size of 12.
 */
package app.net.packet;

/**
 * 基本信息通知：数值与三个标志
 */
public final class QuadRecord extends PropertyPacket {
	private int	count;
	private byte	first;
	private byte	second;
	private byte	third;

	public QuadRecord(byte[] buffer) {
		super(buffer);
		code = 16842764;
	}

	protected int payloadSize() {
		return 12;
	}

	protected void writeBody() {
	}

	protected void readBody() {
		count = readIntProp();
		first = readByteProp();
		second = readByteProp();
		third = readByteProp();
	}

	protected int propertyCount() {
		return 4;
	}

	public boolean isValid() {
		return valid;
	}

	public int getCount() {
		return count;
	}

	public byte getFirst() {
		return first;
	}

	public byte getSecond() {
		return second;
	}

	public byte getThird() {
		return third;
	}
}

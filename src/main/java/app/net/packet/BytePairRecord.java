/*
 * Carries two byte properties. The byte constructor builds an outgoing packet under its command
 * code, which writeBody encodes; the buffer constructor leaves decoding to readBody, which reads
 * the two bytes back in the same order.
 */
package app.net.packet;

/**
 * 登录后设置在线状态（状态，状态参数）
 */
public final class BytePairRecord extends PropertyPacket {
	private byte first;
	private byte second;

	public BytePairRecord(byte first, byte second) {
		code = 16777264;
		this.first = first;
		this.second = second;
	}

	public BytePairRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		return 5;
	}

	protected void writeBody() {
		writeByteProp(first);
		writeByteProp(second);
	}

	protected void readBody() {
		first = readByteProp();
		second = readByteProp();
	}

	protected int propertyCount() {
		return 2;
	}

	public boolean isValid() {
		return valid;
	}

	public byte getFirst() {
		return first;
	}

	public byte getSecond() {
		return second;
	}
}

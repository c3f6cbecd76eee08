/*
 * Builds an outgoing packet carrying two byte properties, onlineState and then status, under its
 * own command code.
 */
package app.net.packet;

public final class BytePairPacket extends PropertyPacket {
	private byte	onlineState;
	private byte	status;

	public BytePairPacket(byte onlineState, byte status) {
		this.onlineState = onlineState;
		this.status = status;
		code = 16777221;
	}

	@Override
	protected int payloadSize() {
		// One property-count byte plus two tag-and-value pairs of two bytes each: 1 + 2 + 2 = 5.
		return 5;
	}

	@Override
	protected void writeBody() {
		writeByteProp(onlineState);
		writeByteProp(status);
	}

	@Override
	protected void readBody() {
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	protected int propertyCount() {
		return 2;
	}

}

package app.net.packet;

public final class BytePairPacket extends PropertyPacket {
	private byte	valueA;
	private byte	valueB;

	public BytePairPacket(byte a, byte b) {
		valueA = a;
		valueB = b;
		code = 16777221;
	}

	@Override
	protected int payloadSize() {
		return 5;
	}

	@Override
	protected void writeBody() {
		writeByteProp(valueA);
		writeByteProp(valueB);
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

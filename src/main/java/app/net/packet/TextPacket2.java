package app.net.packet;

import app.util.ByteUtils;

public final class TextPacket2 extends PropertyPacket {
	private String	text;

	@Override
	protected int payloadSize() {
		return 6 + ByteUtils.gbkLength(text);
	}

	@Override
	protected void writeBody() {
		writeStringProp(text);
	}

	@Override
	protected void readBody() {
	}

	public TextPacket2(String line) {
		code = 16777239;
		text = line;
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

/*
 * Builds an outgoing packet with one property, the accountName string.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class UnsubscribePacket extends PropertyPacket {
	private String	accountName;

	@Override
	protected int payloadSize() {
		// 6 is the count byte 1, the string tag 1 and 4 bytes of string overhead, plus the GBK
		// length. For example, a 3-byte name gives 9.
		return 6 + ByteUtils.gbkLength(accountName);
	}

	@Override
	protected void writeBody() {
		writeStringProp(accountName);
	}

	@Override
	protected void readBody() {
	}

	public UnsubscribePacket(String accountName) {
		code = 16777239;
		this.accountName = accountName;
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

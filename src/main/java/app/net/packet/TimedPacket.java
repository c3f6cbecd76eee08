/*
 * Builds an outgoing packet that writes a kind byte, the accountName string and the groupId long,
 * in that order.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class TimedPacket extends PropertyPacket {
	private byte	itemKind;
	private String	accountName;
	private long	groupId;

	public TimedPacket(byte kind, String accountName, long groupId) {
		itemKind = kind;
		this.accountName = accountName;
		this.groupId = groupId;
		code = 16777233;
	}

	@Override
	protected int payloadSize() {
		// 17 is the count byte 1, the byte property 2, the long property 9, and 5 for the string's
		// tag and overhead.
		return 17 + ByteUtils.gbkLength(accountName);
	}

	@Override
	protected void writeBody() {
		writeByteProp(itemKind);
		writeStringProp(accountName);
		writeLongProp(groupId);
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

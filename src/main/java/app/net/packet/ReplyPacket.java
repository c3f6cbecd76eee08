/*
 * Decodes an incoming reply as result int, kind byte, groupId long, version int and accountName
 * string, in that order.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class ReplyPacket extends PropertyPacket {
	private int		result;
	private byte	kind;
	private long	groupId;
	private int		version;
	private String	accountName;

	public byte getKind() {
		return kind;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getAccountName() {
		return accountName;
	}

	public int getVersion() {
		return version;
	}

	public ReplyPacket(byte[] buffer) {
		super(buffer);
		code = 16842769;
	}

	public int getResult() {
		return result;
	}

	@Override
	protected int payloadSize() {
		// 0x1b is 27: count byte 1, int 5, byte 2, long 9, int 5, and 5 for the string's tag and
		// overhead beyond its GBK text.
		return 0x1b + ByteUtils.gbkLength(accountName);
	}

	@Override
	protected void writeBody() {
	}

	@Override
	protected void readBody() {
		result = readIntProp();
		kind = readByteProp();
		groupId = readLongProp();
		version = readIntProp();
		accountName = readStringProp();
	}

	@Override
	protected int propertyCount() {
		return 5;
	}

	@Override
	public boolean isValid() {
		// Always valid, whatever tag mismatches readBody met.
		return true;
	}
}

/*
 * Decodes an incoming packet of eight tagged int and byte properties, read in a fixed order into
 * fields exposed through getters.
 */
package app.net.packet;

public final class StatusPacket extends PropertyPacket {
	private int		sn;
	private byte	st;
	private byte	purpose;
	private int		timeout;
	private byte	sync;
	private int		retry;
	private byte	ident;
	private byte	rev;

	public StatusPacket(byte[] buffer) {
		super(buffer);
		code = 16842778;
	}

	@Override
	protected int payloadSize() {
		// 26 is the count byte 1, plus three int properties at 5 each, plus five byte properties
		// at 2 each.
		return 0x1a;
	}

	@Override
	protected void writeBody() {
	}

	@Override
	protected int propertyCount() {
		return 8;
	}

	@Override
	protected void readBody() {
		sn = readIntProp();
		st = readByteProp();
		purpose = readByteProp();
		timeout = readIntProp();
		sync = readByteProp();
		retry = readIntProp();
		ident = readByteProp();
		rev = readByteProp();
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public int getSeqNo() {
		return sn;
	}

	/**
	 * Getter names differ from the fields. getFlagOne, getFlagTwo and getFlagThree return st,
	 * purpose and sync, and getModeA and getModeB return ident and rev.
	 */
	public byte getFlagOne() {
		return st;
	}

	public byte getFlagTwo() {
		return purpose;
	}

	public int getTimeout() {
		return timeout;
	}

	public byte getFlagThree() {
		return sync;
	}

	public int getRetries() {
		return retry;
	}

	public byte getModeA() {
		return ident;
	}

	public byte getModeB() {
		return rev;
	}
}

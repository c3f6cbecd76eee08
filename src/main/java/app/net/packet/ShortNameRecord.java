package app.net.packet;

/**
 * 登录应答带 mul=1 时发出的后续请求: the body of NameRecord under its own command id
 */
public final class ShortNameRecord extends NameRecord {

	public ShortNameRecord(String name, byte flag) {
		super(name, flag);
		code = 16777281;
	}

	public ShortNameRecord(byte[] buffer) {
		super(buffer);
	}
}

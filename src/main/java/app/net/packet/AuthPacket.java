package app.net.packet;

import app.util.ByteUtils;

public final class AuthPacket extends PropertyPacket {
	private String	id;
	private String	cred;
	private int		ver;
	private byte	mode;
	private byte	flag;

	@Override
	protected int payloadSize() {
		return 20 + ByteUtils.gbkLength(id) + ByteUtils.gbkLength(cred);
	}

	@Override
	protected void writeBody() {
		writeStringProp(id);
		writeStringProp(cred);
		writeIntProp(ver);
		writeByteProp(mode);
		writeByteProp(flag);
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
		return 5;
	}

	public AuthPacket(
			String userId, String password, int version, byte binaryMode, byte threadFlag) {
		code = 16777222;
		id = userId;
		cred = password;
		ver = version;
		mode = binaryMode;
		flag = threadFlag;
	}

}

/*
 * Builds an outgoing packet with five properties written in a fixed order: password, version,
 * connectNo, onlineState and status. Decoding is not supported, because readBody reads nothing.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class AuthPacket extends PropertyPacket {
	private String	password;
	private String	version;
	private int		connectNo;
	private byte	onlineState;
	private byte	status;

	@Override
	protected int payloadSize() {
		// The constant 20 covers the property-count byte, five tag bytes, four int bytes and two
		// byte values, which is 12. That leaves 8 bytes for the two strings beyond their GBK text.
		return 20 + ByteUtils.gbkLength(password) + ByteUtils.gbkLength(version);
	}

	@Override
	protected void writeBody() {
		writeStringProp(password);
		writeStringProp(version);
		writeIntProp(connectNo);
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
		return 5;
	}

	public AuthPacket(
			String password, String version, int connectNo, byte onlineState, byte status) {
		code = 16777222;
		this.password = password;
		this.version = version;
		this.connectNo = connectNo;
		this.onlineState = onlineState;
		this.status = status;
	}

}

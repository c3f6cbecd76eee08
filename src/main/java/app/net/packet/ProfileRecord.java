/*
 * Builds the login request from ten values and writes them as ten properties in a fixed order.
 * readBody takes them back in that same order, and propertyCount must stay equal to the number of
 * write calls. payloadSize adds fixed bytes to the GBK lengths of the strings and array entries.
 * Reading the int array does not mirror writeIntArrayProp; it is decoded by hand.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 登录请求，扩展头为用户名，数据体用版本检查应答中得到的密钥加密
 */
public final class ProfileRecord extends PropertyPacket {
	private byte		tokenFlag;
	private int			connectNo;
	private String		password;
	private String		version;
	private int			action;
	private int			status;
	private int[]		stamps;
	private String[]	extras;
	private String		ip;
	private String		channel;

	public ProfileRecord(byte tokenFlag, int connectNo, String password, String version, int action, int status,
			int[] stamps, String[] extras, String ip, String channel) {
		code = 16777219;
		this.tokenFlag = tokenFlag;
		this.connectNo = connectNo;
		this.password = password;
		this.version = version;
		this.action = action;
		this.status = status;
		this.stamps = stamps;
		this.extras = extras;
		this.ip = ip;
		this.channel = channel;
	}

	public ProfileRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		int size = 50 + (stamps.length << 2) + ByteUtils.gbkLength(password) + ByteUtils.gbkLength(version)
				+ ByteUtils.gbkLength(ip) + ByteUtils.gbkLength(channel);
		for (int i = 0; i < extras.length; i++) {
			// Each extra string adds 4 bytes beside its GBK length.
			size += 4 + ByteUtils.gbkLength(extras[i]);
		}
		return size;
	}

	protected void writeBody() {
		writeByteProp(tokenFlag);
		writeIntProp(connectNo);
		writeStringProp(password);
		writeStringProp(version);
		writeIntProp(action);
		writeIntProp(status);
		writeIntArrayProp(stamps);
		writeStringArrayProp(extras);
		writeStringProp(ip);
		writeStringProp(channel);
	}

	protected void readBody() {
		tokenFlag = readByteProp();
		connectNo = readIntProp();
		password = readStringProp();
		version = readStringProp();
		action = readIntProp();
		status = readIntProp();
		// Two bytes are consumed and dropped, then the stamp count and each stamp are read as raw
		// ints straight from buffer.
		readByte();
		readByte();
		stamps = new int[buffer.getInt()];
		for (int i = 0; i < stamps.length; i++) {
			stamps[i] = buffer.getInt();
		}
		extras = readStringArrayProp();
		ip = readStringProp();
		channel = readStringProp();
	}

	protected int propertyCount() {
		return 10;
	}

	public boolean isValid() {
		return valid;
	}

	public byte getTokenFlag() {
		return tokenFlag;
	}

	public int getConnectNo() {
		return connectNo;
	}

	public String getPassword() {
		return password;
	}
}

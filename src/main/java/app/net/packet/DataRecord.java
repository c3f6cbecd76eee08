/*
 * Wraps a connection number, a string and raw bytes. The three-argument constructor builds one to
 * send, and the buffer constructor parses a received one.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 登录包装请求：不加密，数据为整个已编码的登录请求
 */
public final class DataRecord extends PropertyPacket {
	private int		connectNo;
	private String	text;
	private byte[]	data;

	public DataRecord(int connectNo, String text, byte[] data) {
		code = 16777220;
		this.connectNo = connectNo;
		this.text = text;
		this.data = data;
	}

	public DataRecord(byte[] buffer) {
		super(buffer);
	}

	protected int payloadSize() {
		// A 3-byte GBK text and 10 data bytes give 16 + 3 + 10 = 29.
		return 16 + ByteUtils.gbkLength(text) + data.length;
	}

	protected void writeBody() {
		writeIntProp(connectNo);
		writeStringProp(text);
		// readBody reads the properties back in this same order.
		writeBytesProp(data);
	}

	protected void readBody() {
		connectNo = readIntProp();
		text = readStringProp();
		data = readBytesProp();
	}

	protected int propertyCount() {
		return 3;
	}

	public boolean isValid() {
		return valid;
	}

	public int getConnectNo() {
		return connectNo;
	}

	public byte[] getData() {
		return data;
	}
}

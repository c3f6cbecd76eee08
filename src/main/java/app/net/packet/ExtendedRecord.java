/*
 * Writes and reads the fixed 24-byte header for subclasses. prepare computes the body length and
 * emits the header fields in offset order, and readHeader reads them back from fixed offsets. Only
 * mode 1 adds the user name after the header, and extraHeaderSize counts it.
 */
package app.net.packet;

import app.util.ByteUtils;
import app.util.PacketBuffer;

/**
 * 报文头与扩展头：
 * 0 起始符 0x88，1 版本，2 加密标志，3 压缩标志，4-5 扩展头标志，6 保留，7 异或校验，
 * 8-11 保留，12-15 扩展头加数据体长度，16-19 命令字，20-21 数据体校验和，22-23 保留；
 * 扩展头标志为 1 时，24 起是用户名（int 长度 + GBK 字节）。
 */
public abstract class ExtendedRecord extends Packet {
	public static final byte STARTER = (byte) 0x88;
	public static final byte VERSION = 1;

	protected int code;
	protected int bodyLength;
	protected byte encrypt = 1;
	protected byte compress = 0;
	private short mode = 0;
	private String name;

	public ExtendedRecord(byte[] buffer) {
		super(buffer);
	}

	public ExtendedRecord() {
	}

	protected void prepare() {
		// With mode 1 and a 3-byte GBK name, the extra header is 4 + 3 = 7, which is added to the
		// payload size after ByteUtils.align.
		bodyLength = extraHeaderSize() + ByteUtils.align(payloadSize());
		// Each put must follow the layout's offsets, because readHeader reads by offset and not by
		// stream position.
		buffer.putByte(STARTER);
		buffer.putByte(VERSION);
		buffer.putByte(encrypt);
		buffer.putByte(compress);
		buffer.putShort(mode);
		buffer.putByte((byte) 0);
		buffer.putByte((byte) 0);
		buffer.putInt(0);
		buffer.putInt(bodyLength);
		buffer.putInt(code);
		buffer.putShort((short) 0);
		buffer.putShort((short) 0);
		if (1 == mode) {
			buffer.putString(name);
		}
	}

	protected void readHeader() {
		encrypt = buffer.getByteAt(2);
		compress = buffer.getByteAt(3);
		mode = ByteUtils.readShort(buffer.getArray(), 4);
		bodyLength = ByteUtils.readInt(buffer.getArray(), 12);
		code = ByteUtils.readInt(buffer.getArray(), 16);
		// Moves past the header, so the name or the body is read from offset 24.
		buffer.setPosition(24);
		if (1 == mode) {
			name = buffer.getString();
		}
	}

	protected int extraHeaderSize() {
		if (1 != mode) {
			return 0;
		}
		// Counts the 4-byte length plus the GBK bytes that putString writes for the name.
		return 4 + ByteUtils.gbkLength(name);
	}

	public int getCommand() {
		return code;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public final void setEncrypt(byte encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * Call this before prepare, which reads mode and name both for the size and for the header.
	 */
	public final void setMode(short mode) {
		this.mode = mode;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUserName() {
		return name;
	}
}

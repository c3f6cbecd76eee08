/*
 * Encodes or decodes a nested record outside the packet classes. To send, build it from content,
 * set code and extra, and call toBytes. To read, build it from received bytes and call readFrom
 * before using the getters.
 */
package app.net.packet;

import app.util.ByteUtils;
import app.util.PacketBuffer;

/**
 * 二级消息：short 子命令，int 附加值，int 长度 + GBK 内容
 */
public final class StringRecord {
	private short	code;
	private int		extra;
	private String	content;
	private byte[]	data;

	public StringRecord(String content) {
		this.content = content;
	}

	public StringRecord(byte[] data) {
		this.data = data;
	}

	public final void setCode(short code) {
		this.code = code;
	}

	public final void setExtra(int extra) {
		this.extra = extra;
	}

	public final byte[] toBytes() {
		// Allocates 2 bytes for the short, 4 for the int and 4 for the length, then the GBK text,
		// so "hi" allocates 12. Code and extra go out as 0 if never set.
		PacketBuffer buffer = PacketBuffer.allocate(10 + ByteUtils.gbkLength(content));
		buffer.putShort(code);
		buffer.putInt(extra);
		buffer.putString(content);
		return buffer.getArray();
	}

	public final void readFrom() {
		PacketBuffer buffer = PacketBuffer.wrap(data);
		code = buffer.getShort();
		extra = buffer.getInt();
		content = buffer.getString();
	}

	public final short getCode() {
		return code;
	}

	public final int getExtra() {
		return extra;
	}

	public final String getContent() {
		return content;
	}
}

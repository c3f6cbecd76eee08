/*
 * Parsed only from a received buffer: readBody reads seven properties in a fixed order, and the
 * getters return them. writeBody writes nothing.
 */
package app.net.packet;

import app.util.ByteUtils;

/**
 * 详细资料：类型，名称，标题，副标题，摘要，标记，大小
 */
public final class DetailRecord extends PropertyPacket {
	private byte	kind;
	private String	name;
	private String	title;
	private String	subtitle;
	private String	summary;
	private byte	mark;
	private int	size;

	public DetailRecord(byte[] buffer) {
		super(buffer);
		code = 16842825;
	}

	protected int payloadSize() {
		// A name "a", title "bc", subtitle "x" and summary "def" in GBK give 30 + 1 + 2 + 1 + 3 =
		// 37.
		return 30 + ByteUtils.gbkLength(name) + ByteUtils.gbkLength(title) + ByteUtils.gbkLength(subtitle) + ByteUtils.gbkLength(summary);
	}

	protected void writeBody() {
	}

	protected void readBody() {
		// The order is a byte, then four strings, then a byte and an int, and it must match the
		// order in the received body.
		kind = readByteProp();
		name = readStringProp();
		title = readStringProp();
		subtitle = readStringProp();
		summary = readStringProp();
		mark = readByteProp();
		size = readIntProp();
	}

	protected int propertyCount() {
		return 7;
	}

	public boolean isValid() {
		return valid;
	}

	public byte getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSummary() {
		return summary;
	}

	public byte getMark() {
		return mark;
	}

	public int getSize() {
		return size;
	}
}

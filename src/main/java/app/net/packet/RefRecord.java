/*
 * Decodes the add-contact reply. readBody reads an id and a type byte, skips one byte, reads one
 * contact entry through ItemCodec (which skips another byte), then reads a final int. payloadSize
 * needs ref to have been read first.
 */
package app.net.packet;

import app.session.packet.MessagePacket;

/**
 * 添加联系人应答：结果，类型（1 为已发验证），联系人条目（结构标记 9），版本号
 */
public final class RefRecord extends PropertyPacket {
	private int	id;
	private byte	type;
	private MessagePacket	ref;
	private int	extra;

	public RefRecord(byte[] buffer) {
		super(buffer);
		code = 16842766;
	}

	protected int payloadSize() {
		return 14 + ref.payloadSize();
	}

	protected void writeBody() {
	}

	protected void readBody() {
		id = readIntProp();
		type = readByteProp();
		readByte();
		ref = new ItemCodec(this).readItem();
		extra = readIntProp();
	}

	protected int propertyCount() {
		return 4;
	}

	public boolean isValid() {
		return valid;
	}

	public int getId() {
		return id;
	}

	public byte getType() {
		return type;
	}

	public MessagePacket getRef() {
		return ref;
	}

	public int getExtra() {
		return extra;
	}
}

/*
 * Writes and reads one contact entry on a shared packet. writeItem writes the marker bytes 9 and 4
 * before the four properties; readItem skips one byte, then reads the four in the same order.
 */
package app.net.packet;

import app.session.packet.MessagePacket;

/**
 * 联系人条目：结构标记 9，属性数 4，帐号、昵称、签名、分组号
 */
final class ItemCodec {
	private PropertyPacket packet;

	ItemCodec(PropertyPacket packet) {
		this.packet = packet;
	}

	final void writeItem(MessagePacket item) {
		packet.writeByte((byte) 9);
		packet.writeByte((byte) 4);
		packet.writeStringProp(item.getAccountName());
		packet.writeStringProp(item.getAlias());
		packet.writeStringProp(item.getSignature());
		packet.writeLongProp(item.getEntryId());
	}

	final MessagePacket readItem() {
		packet.readByte();
		String name = packet.readStringProp();
		String nick = packet.readStringProp();
		String sign = packet.readStringProp();
		long groupId = packet.readLongProp();
		return new MessagePacket(name, nick, sign, groupId);
	}
}

/*
 * Reads a counted array from the packet's current position. It skips one byte before each entry
 * and builds a TextPacket from the name and the two status bytes.
 */
package app.net.packet;

import app.session.packet.TextPacket;

import java.util.Vector;

/**
 * 读取在线状态列表：数组属性，每项属性数 3，帐号、状态、状态参数
 */
final class ChildReader {
	private PropertyPacket packet;

	ChildReader(PropertyPacket packet) {
		this.packet = packet;
	}

	final Vector readChildren() {
		int count = packet.readNumberProp();
		Vector children = new Vector(count);
		for (int i = 0; i < count; i++) {
			packet.readByte();
			String name = packet.readStringProp();
			byte status = packet.readByteProp();
			byte mode = packet.readByteProp();
			children.addElement(new TextPacket(name, status, mode));
		}
		return children;
	}
}

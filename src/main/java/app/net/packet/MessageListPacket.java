/*
 * Decodes an incoming packet holding a count, followed by child records that ChildReader parses
 * from this same buffer into a Vector.
 */
package app.net.packet;

import app.session.packet.TextPacket;
import java.util.Vector;

public final class MessageListPacket extends PropertyPacket {
	private int		count;
	private Vector	items;

	public MessageListPacket(byte[] buffer) {
		super(buffer);
		code = 16842779;
	}

	@Override
	protected int payloadSize() {
		// Every element of items must be a TextPacket. items stays null until readBody has run, so
		// this size only works after decoding.
		int totalSize = 12;
		for (int i = 0; i < items.size(); i++) {
			totalSize += ((TextPacket) items.elementAt(i)).getSize();
		}
		return totalSize;
	}

	@Override
	protected void writeBody() {
	}

	@Override
	protected int propertyCount() {
		return 2;
	}

	@Override
	protected void readBody() {
		count = readIntProp();
		// The reader is handed this packet, so it continues from the buffer position left after
		// the count.
		ChildReader reader = new ChildReader(this);
		items = reader.readChildren();
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public int getCount() {
		return count;
	}

	public Vector getItems() {
		return items;
	}
}

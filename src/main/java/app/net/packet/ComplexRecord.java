/*
 * Parsed only from a received buffer: readBody reads two ints, a string and a string array, and
 * copies the ids into a Vector. writeBody writes nothing.
 */
package app.net.packet;

import app.util.ByteUtils;

import java.util.Vector;

/**
 * mul=1 后续请求的应答：结果，类型，说明，帐号数组
 */
public final class ComplexRecord extends PropertyPacket {
	private int	kind;
	private int	level;
	private String	label;
	private Vector	children;

	public ComplexRecord(byte[] buffer) {
		super(buffer);
		code = 16842817;
	}

	protected int payloadSize() {
		// A label "ok" with children "a" and "bc" gives 22 + 2 + (4 + 1) + (4 + 2) = 35.
		int size = 22 + ByteUtils.gbkLength(label);
		for (int i = 0; i < children.size(); i++) {
			size += 4 + ByteUtils.gbkLength((String) children.elementAt(i));
		}
		return size;
	}

	protected void writeBody() {
	}

	protected void readBody() {
		kind = readIntProp();
		level = readIntProp();
		label = readStringProp();
		String[] ids = readStringArrayProp();
		// payloadSize reads children, which only readBody sets.
		children = new Vector(ids.length);
		for (int i = 0; i < ids.length; i++) {
			children.addElement(ids[i]);
		}
	}

	protected int propertyCount() {
		return 4;
	}

	public boolean isValid() {
		return valid;
	}

	public int getKind() {
		return kind;
	}

	public int getLevel() {
		return level;
	}

	public String getLabel() {
		return label;
	}

	public Vector getChildren() {
		return children;
	}
}

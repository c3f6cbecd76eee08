/*
 * Packet with four properties, an int type, a name, an int count and a text, read and written in
 * the same order.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class TextPacket extends PropertyPacket
{

    public TextPacket(byte buffer[])
    {
        super(buffer);
        code = 16842754;
    }

    protected final int propertyCount()
    {
        return 4;
    }

    protected final int payloadSize()
    {
        // 21 fixed plus gbkLength of name and text: lengths 3 and 10 give 34.
        return 21 + ByteUtils.gbkLength(name) + ByteUtils.gbkLength(text);
    }

    protected final void writeBody()
    {
        writeIntProp(type);
        writeStringProp(name);
        writeIntProp(count);
        writeStringProp(text);
    }

    protected final void readBody()
    {
        // Keep this sequence identical to writeBody so a written packet reads back field for
        // field.
        type = readIntProp();
        name = readStringProp();
        count = readIntProp();
        text = readStringProp();
    }

    public final int getType()
    {
        return type;
    }

    public final int getCount()
    {
        return count;
    }

    public final String getText()
    {
        return text;
    }

    public final boolean isValid()
    {
        return false;
    }

    private int type;
    private String name;
    private int count;
    private String text;
}

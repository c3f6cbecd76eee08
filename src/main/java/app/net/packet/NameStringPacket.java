/*
 * Packet holding one string property, read and written symmetrically; it sets no code of its own.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class NameStringPacket extends PropertyPacket
{

    public NameStringPacket(byte buffer[])
    {
        super(buffer);
    }

    protected final int propertyCount()
    {
        return 1;
    }

    protected final int payloadSize()
    {
        // 6 fixed plus gbkLength(name): a name of length 4 gives 10.
        return 6 + ByteUtils.gbkLength(name);
    }

    protected final void writeBody()
    {
        writeStringProp(name);
    }

    protected final void readBody()
    {
        name = readStringProp();
    }

    public final String getName()
    {
        return name;
    }

    public final boolean isValid()
    {
        return valid;
    }

    private String name;
}

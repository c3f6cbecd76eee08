/*
 * Decodes a short status code followed by two strings; writeBody is empty and no code is set.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class PairPacket extends PropertyPacket
{

    public PairPacket(byte buffer[])
    {
        super(buffer);
    }

    protected final int propertyCount()
    {
        return 3;
    }

    protected final int payloadSize()
    {
        // 14 fixed plus both gbkLength values: strings of lengths 2 and 3 give 19.
        return 14 + ByteUtils.gbkLength(first) + ByteUtils.gbkLength(second);
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        // Read order is short, first, second, matching the wire layout.
        statusCode = readShortProp();
        first = readStringProp();
        second = readStringProp();
    }

    public final short getCode()
    {
        return statusCode;
    }

    public final String getFirst()
    {
        return first;
    }

    public final String getSecond()
    {
        return second;
    }

    public final boolean isValid()
    {
        return valid;
    }

    private short statusCode;
    private String first;
    private String second;
}

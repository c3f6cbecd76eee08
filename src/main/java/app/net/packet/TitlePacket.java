/*
 * Decodes a count, a status and a title; getCode returns the status, and isValid is always true.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class TitlePacket extends PropertyPacket
{

    public TitlePacket(byte buffer[])
    {
        super(buffer);
        code = 16842758;
    }

    protected final int propertyCount()
    {
        return 3;
    }

    protected final int payloadSize()
    {
        // 16 fixed plus gbkLength(title); a title of length 6 gives 22.
        return 16 + ByteUtils.gbkLength(title);
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        // Count precedes status on the wire, though getCode exposes the second value.
        count = readIntProp();
        status = readIntProp();
        title = readStringProp();
    }

    public final int getCode()
    {
        return status;
    }

    public final String getTitle()
    {
        return title;
    }

    public final int getCount()
    {
        return count;
    }

    public final boolean isValid()
    {
        return true;
    }

    private int status;
    private String title;
    private int count;
}

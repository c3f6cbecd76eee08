/*
 * Decodes a type int, a URL string and a count int in that order; isValid is always true and
 * writeBody is empty.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class UrlPacket extends PropertyPacket
{

    public UrlPacket(byte buffer[])
    {
        super(buffer);
        code = 16842775;
    }

    protected final int propertyCount()
    {
        return 3;
    }

    protected final int payloadSize()
    {
        // 16 fixed plus gbkLength(url): a URL of length 20 gives 36.
        return 16 + ByteUtils.gbkLength(url);
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        // Order must match the wire: type, url, count.
        type = readIntProp();
        url = readStringProp();
        count = readIntProp();
    }

    public final int getType()
    {
        return type;
    }

    public final String getUrl()
    {
        return url;
    }

    public final int getCount()
    {
        return count;
    }

    public final boolean isValid()
    {
        return true;
    }

    private int type;
    private String url;
    private int count;
}

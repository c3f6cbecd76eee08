/*
 * Property packet with no properties and no body: it sets only its code, so its size is zero and
 * reading or writing does nothing.
 */
package app.net.packet;

public final class EmptyPacket extends PropertyPacket
{

    public EmptyPacket()
    {
        code = 16777217;
    }

    protected final int propertyCount()
    {
        return 0;
    }

    protected final int payloadSize()
    {
        return 0;
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
    }

    public final boolean isValid()
    {
        return valid;
    }
}

/*
 * Property packet with no properties and no body, like EmptyPacket but with its own code; both
 * sizes are zero.
 */
package app.net.packet;

public final class ZeroPacket extends PropertyPacket
{

    public ZeroPacket()
    {
        code = 16777223;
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

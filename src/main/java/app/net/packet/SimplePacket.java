/*
 * Outgoing packet with one version string, built from a value rather than a buffer; read and write
 * handle the same single property.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class SimplePacket extends PropertyPacket
{

    public SimplePacket(String version)
    {
        code = 16777218;
        this.version = version;
    }

    protected final int propertyCount()
    {
        return 1;
    }

    protected final int payloadSize()
    {
        // A version whose gbkLength is 9 gives 15.
        return 6 + ByteUtils.gbkLength(version);
    }

    protected final void writeBody()
    {
        writeStringProp(version);
    }

    protected final void readBody()
    {
        version = readStringProp();
    }

    public final boolean isValid()
    {
        return valid;
    }

    private String version;
}

package app.net.packet;

import app.util.ByteUtils;

public final class SimplePacket extends PropertyPacket
{

    public SimplePacket(String s)
    {
        code = 16777218;
        text = s;
    }

    protected final int propertyCount()
    {
        return 1;
    }

    protected final int payloadSize()
    {
        return 6 + ByteUtils.gbkLength(text);
    }

    protected final void writeBody()
    {
        writeStringProp(text);
    }

    protected final void readBody()
    {
        text = readStringProp();
    }

    public final boolean isValid()
    {
        return valid;
    }

    private String text;
}

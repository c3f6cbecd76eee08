/*
 * Outgoing packet that writes an int, a string and another int in that order; readBody is empty.
 */
package app.net.packet;

import app.util.ByteUtils;

public final class StringPacket extends PropertyPacket
{
    private String text;
    private int number;
    private int extra;

    /**
     * Arguments are stored as given; nothing is checked until writeBody runs.
     */
    public StringPacket(int number, String text, int extra)
    {
        this.code = 16777240;
        this.number = number;
        this.text = text;
        this.extra = extra;
    }

    protected final int propertyCount()
    {
        return 3;
    }

    protected final int payloadSize()
    {
        // 16 fixed plus gbkLength(text): text of length 5 gives 21.
        return 16 + ByteUtils.gbkLength(text);
    }

    protected final void writeBody()
    {
        writeIntProp(number);
        writeStringProp(text);
        writeIntProp(extra);
    }

    protected final void readBody()
    {
    }

    public final boolean isValid()
    {
        return valid;
    }
}

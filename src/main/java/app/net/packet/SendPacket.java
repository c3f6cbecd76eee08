/*
 * Outgoing packet that carries a MessagePacket and a flag byte; it is built from objects, not a
 * buffer, and readBody is empty.
 */
package app.net.packet;

import app.session.packet.MessagePacket;

public final class SendPacket extends PropertyPacket
{

    public SendPacket(MessagePacket messagePacket, byte flag)
    {
        code = 16777230;
        message = messagePacket;
        this.flag = flag;
    }

    protected final int propertyCount()
    {
        return 2;
    }

    protected final int payloadSize()
    {
        return 4 + message.payloadSize();
    }

    protected final void writeBody()
    {
        (new ItemCodec(this)).writeItem(message);
        writeByteProp(flag);
    }

    protected final void readBody()
    {
    }

    public final boolean isValid()
    {
        return valid;
    }

    private MessagePacket message;
    private byte flag;
}

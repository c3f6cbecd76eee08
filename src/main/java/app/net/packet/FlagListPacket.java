package app.net.packet;

import java.util.Vector;

public final class FlagListPacket extends PropertyPacket
{

    public FlagListPacket(byte abyte0[])
    {
        super(abyte0);
        code = 16842822;
    }

    protected final int propertyCount()
    {
        return 2;
    }

    protected final int payloadSize()
    {
        int i=7;
        for(int j = 0; j < items.size(); j++)
        {
            items.elementAt(j);
            // fixed size per entry
            i=i+99;
        }

        return i;
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        flag = readByteProp();
        items = (new ContactListReader(this)).readContacts();
    }

    public final boolean isValid()
    {
        return valid;
    }

    public final byte getFlag()
    {
        return flag;
    }

    public final Vector getItems()
    {
        return items;
    }

    private byte flag;
    private Vector items;
}

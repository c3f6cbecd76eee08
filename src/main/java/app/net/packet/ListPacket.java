/*
 * Decodes a flag byte and a ContactListReader list, the same layout as FlagListPacket under a
 * different code; writeBody is empty.
 */
package app.net.packet;

import java.util.Vector;

public final class ListPacket extends PropertyPacket
{

    public ListPacket(byte buffer[])
    {
        super(buffer);
        code = 16781392;
    }

    protected final int propertyCount()
    {
        return 2;
    }

    protected final int payloadSize()
    {
        // Fixed 7 plus 99 per item: two items give 205. items is null until readBody runs.
        int size= 7;
        for(int i = 0; i < items.size(); i++){
            // fixed size per entry
            size=size+99;
        }
        return size;
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        // The flag is read first, then the list, matching the wire order.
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

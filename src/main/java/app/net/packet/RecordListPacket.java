/*
 * Decodes a version int, a list of records parsed by OfflineMsgParser and a total int, in that
 * order.
 */
package app.net.packet;

import java.util.Vector;

import app.session.packet.SearchPacket;

public final class RecordListPacket extends PropertyPacket
{

    public RecordListPacket(byte buffer[])
    {
        super(buffer);
        code = 16842781;
    }

    protected final int propertyCount()
    {
        return 3;
    }

    protected final int payloadSize()
    {
        // 17 fixed plus each record's getSize; the cast requires every parsed record to be a
        // SearchPacket, and records exists only after readBody.
        int size = 17;
        for(int j = 0; j < records.size(); j++)
        {
            SearchPacket searchPacket = (SearchPacket)records.elementAt(j);
            size = size+searchPacket.getSize();
        }

        return size;
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        version = readIntProp();
        // The parser reads between the two int properties, so total is read only after every
        // record.
        records = (new OfflineMsgParser(this)).parse();
        total = readIntProp();
    }

    public final boolean isValid()
    {
        return valid;
    }

    public final int getVersion()
    {
        return version;
    }

    public final Vector getRecords()
    {
        return records;
    }

    public final int getTotal()
    {
        return total;
    }

    private int version;
    private Vector records;
    private int total;
}

/*
 * Decodes an incoming packet whose single property is a list of child entries read by ChildReader.
 */
package app.net.packet;

import java.util.Vector;

import app.session.packet.TextPacket;

public final class EntryListPacket extends PropertyPacket
{

    public EntryListPacket(byte buffer[])
    {
        super(buffer);
        code = 16908303;
    }

    protected final int propertyCount()
    {
        return 1;
    }

    protected final int payloadSize()
    {
    	// Fixed 7 plus each entry's own size, so two entries of sizes 20 and 30 give 57; entries
    	// is set only by readBody, so this must run after it.
    	int size=7;
        for (int j = 0; j < entries.size(); j++)
        {
            TextPacket listEntry = (TextPacket)entries.elementAt(j);
            size=size+listEntry.getSize();
        }
        
        return size;
    }

    protected final void writeBody()
    {
    }

    public final Vector getEntries()
    {
        return entries;
    }

    protected final void readBody()
    {
        entries = (new ChildReader(this)).readChildren();
    }

    public final boolean isValid()
    {
        return valid;
    }

    private Vector entries;
}

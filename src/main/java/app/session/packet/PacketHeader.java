/*
 * Stores an id, a type, flags and a priority, taken from the first, second, third and eighth
 * constructor arguments.
 */
package app.session.packet;

public final class PacketHeader
{
    private int id;
    private byte type;
    private byte flags;
    private byte priority;
    
    public PacketHeader(final int id, final byte type, final byte flags, final int count, final byte kind, final int value, final byte status, final byte priority) {
        this.id = id;
        this.type = type;
        this.flags = flags;
        this.priority = priority;
    }
}

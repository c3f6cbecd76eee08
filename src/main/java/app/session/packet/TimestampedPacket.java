/*
 * Holds a long id, a timestamp fixed at construction, and a name; the id and the name have
 * setters, the timestamp does not.
 */
package app.session.packet;

import app.util.ByteUtils;

public final class TimestampedPacket
{
    private long id;
    private long timestamp;
    private String name;
    
    /**
     * 24 plus the gbkLength of the name, so a name of length 3 gives 27; the result follows later
     * setName calls.
     */
    public final int size() {
        return 24 + ByteUtils.gbkLength(this.name);
    }
    
    public TimestampedPacket(final long id, final long timestamp, final String name) {
        this.id = id;
        this.timestamp = timestamp;
        this.name = name;
    }
    
    public final long getId() {
        return this.id;
    }
    
    public final void setId(final long id) {
        this.id = id;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
}

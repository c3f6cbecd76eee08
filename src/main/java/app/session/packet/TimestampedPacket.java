package app.session.packet;

import app.util.ByteUtils;

public final class TimestampedPacket
{
    private long start;
    private long end;
    private String label;
    
    public final int size() {
        return 24 + ByteUtils.gbkLength(this.label);
    }
    
    public TimestampedPacket(final long start, final long end, final String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }
    
    public final long getId() {
        return this.start;
    }
    
    public final void setId(final long start) {
        this.start = start;
    }
    
    public final long getTimestamp() {
        return this.end;
    }
    
    public final String getName() {
        return this.label;
    }
    
    public final void setName(final String label) {
        this.label = label;
    }
}

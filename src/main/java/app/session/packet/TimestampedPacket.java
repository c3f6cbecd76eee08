package app.session.packet;

import app.util.ByteUtils;

public final class TimestampedPacket
{
    private long start;
    private long end;
    private String label;
    
    public final int size() {
        return 24 + ByteUtils.parseIntSafe(this.label);
    }
    
    public TimestampedPacket(final long start, final long end, final String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }
    
    public final long start() {
        return this.start;
    }
    
    public final void setStart(final long start) {
        this.start = start;
    }
    
    public final long end() {
        return this.end;
    }
    
    public final String label() {
        return this.label;
    }
    
    public final void setLabel(final String label) {
        this.label = label;
    }
}

package app.session.packet;

import java.util.Vector;

public final class SendMessagePacket
{
    private int code;
    private Vector items;
    private int count;
    
    public final int code() {
        return this.code;
    }
    
    public final Vector items() {
        return this.items;
    }
    
    public final int count() {
        return this.count;
    }
    
    public SendMessagePacket(final int code, final Vector items, final int count) {
        this.code = code;
        this.items = items;
        this.count = count;
    }
}

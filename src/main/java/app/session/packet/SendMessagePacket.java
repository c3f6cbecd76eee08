package app.session.packet;

import java.util.Vector;

public final class SendMessagePacket
{
    private int code;
    private Vector items;
    private int count;
    
    public final int getResult() {
        return this.code;
    }
    
    public final Vector getGroups() {
        return this.items;
    }
    
    public final int getVersion() {
        return this.count;
    }
    
    public SendMessagePacket(final int code, final Vector items, final int count) {
        this.code = code;
        this.items = items;
        this.count = count;
    }
}

package app.session.packet;

import java.util.Vector;

public final class RosterPacket
{
    private int code;
    private Vector members;
    
    public final int getStatus() {
        return this.code;
    }
    
    public final Vector getMessages() {
        return this.members;
    }
    
    public RosterPacket(final int code, final Vector members, final int count) {
        this.code = code;
        this.members = members;
    }
}

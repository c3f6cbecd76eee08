/*
 * Read-only holder for a result code, a buddy vector and a count, each returned by its getter. The
 * vector is the caller's own reference, not a copy.
 */
package app.session.packet;

import java.util.Vector;

public final class BuddyListPacket
{
    private int code;
    private Vector buddies;
    private int count;
    
    public final int getResult()
    {
        return code;
    }
    
    public final Vector getAccounts() {
        return this.buddies;
    }
    
    public final int getCounter() {
        return this.count;
    }
    
    public BuddyListPacket(final int code, final Vector buddies, final int count) {
        this.code = code;
        this.buddies = buddies;
        this.count = count;
    }
}

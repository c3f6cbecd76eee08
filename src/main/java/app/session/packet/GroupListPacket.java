/*
 * Read-only holder for a result code, a group vector and a count, each returned by its getter. The
 * vector is the caller's own reference, not a copy.
 */
package app.session.packet;

import java.util.Vector;

public final class GroupListPacket
{
    private int code;
    private Vector groups;
    private int count;
    
    public final int getResult()
    {
        return this.code;
    }
    
    public final Vector getGroups() {
        return this.groups;
    }
    
    public final int getCounter() {
        return this.count;
    }
    
    public GroupListPacket(final int code, final Vector groups, final int count) {
        this.code = code;
        this.groups = groups;
        this.count = count;
    }
}

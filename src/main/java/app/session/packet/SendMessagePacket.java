/*
 * Read-only holder for a result code, a group vector and a version number. getGroups returns the
 * caller's vector itself, so later changes to it are visible.
 */
package app.session.packet;

import java.util.Vector;

public final class SendMessagePacket
{
    private int code;
    private Vector groups;
    private int version;
    
    public final int getResult() {
        return this.code;
    }
    
    public final Vector getGroups() {
        return this.groups;
    }
    
    public final int getVersion() {
        return this.version;
    }
    
    public SendMessagePacket(final int code, final Vector groups, final int version) {
        this.code = code;
        this.groups = groups;
        this.version = version;
    }
}

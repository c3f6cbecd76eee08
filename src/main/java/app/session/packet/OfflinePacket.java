/*
 * Holds the message vector given as the second constructor argument and returns that same vector
 * from getItems.
 */
package app.session.packet;

import java.util.Vector;

public final class OfflinePacket
{
    private Vector messages;
    
    public final Vector getItems() {
        return this.messages;
    }
    
    public OfflinePacket(final int code, final Vector messages) {
        this.messages = messages;
    }
}

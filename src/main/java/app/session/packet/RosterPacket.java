/*
 * Holds a status code and a message vector from the first two constructor arguments; getMessages
 * returns that same vector, not a copy.
 */
package app.session.packet;

import java.util.Vector;

public final class RosterPacket
{
    private int code;
    private Vector messages;
    
    public final int getStatus() {
        return this.code;
    }
    
    public final Vector getMessages() {
        return this.messages;
    }
    
    public RosterPacket(final int code, final Vector messages, final int count) {
        this.code = code;
        this.messages = messages;
    }
}

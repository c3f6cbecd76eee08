/*
 * Keeps the item vector passed at construction and returns that same reference from getItems.
 */
package app.session.packet;

import java.util.Vector;

public final class BroadcastPacket
{
    private Vector items;
    
    public final Vector getItems()
    {
        return items;
    }
    
    public BroadcastPacket(final int code, final Vector items) {
        this.items = items;
    }
}

/*
 * Declares a final type built from a kind byte and an item vector.
 */
package app.session.packet;

import java.util.Vector;

public final class GroupPacket
{
    public GroupPacket(final byte kind, final Vector items) {
    }
}

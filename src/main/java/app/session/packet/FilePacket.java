/*
 * Declares a final type built from a name, two bytes and three shorts.
 */
package app.session.packet;

public final class FilePacket
{
    public FilePacket(final String name, final byte kind, final byte flag, final short offset, final short length, final short count) {
    }
}

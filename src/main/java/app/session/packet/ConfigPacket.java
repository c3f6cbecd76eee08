/*
 * Declares a final type built from an int and three bytes.
 */
package app.session.packet;

public final class ConfigPacket
{
    public ConfigPacket(final int value, final byte kind, final byte mode, final byte flag) {
    }
}

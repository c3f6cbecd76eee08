/*
 * Declares a final type built from a name and an int code.
 */
package app.session.packet;

public final class LogoutPacket
{
    public LogoutPacket(final String name, final int code) {
    }
}

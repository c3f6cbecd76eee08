/*
 * Declares a final type built from a kind byte, four strings, a flag byte and an int.
 */
package app.session.packet;

public final class LoginPacket
{
    public LoginPacket(final byte kind, final String name, final String password, final String extra, final String detail, final byte flag, final int value) {
    }
}

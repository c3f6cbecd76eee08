/*
 * Declares a final type built from a short kind, a name and a password.
 */
package app.session.packet;

public final class RegisterPacket
{
    public RegisterPacket(final short kind, final String name, final String password) {
    }
}

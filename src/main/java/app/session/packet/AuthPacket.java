/*
 * Declares a final type whose constructor takes a name and a password.
 */
package app.session.packet;

public final class AuthPacket
{
    public AuthPacket(final String name, final String password) {
    }
}

/*
 * Holds one name from construction and returns it from getUserId.
 */
package app.session.packet;

public final class UserPacket
{
    private String name;
    
    public UserPacket(final String name) {
        this.name = name;
    }
    
    public final String getUserId() {
        return this.name;
    }
}

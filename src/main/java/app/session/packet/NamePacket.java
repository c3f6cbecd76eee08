/*
 * Holds one name set at construction and returned by getName.
 */
package app.session.packet;

public final class NamePacket
{
    private String name;
    
    public NamePacket(final String name) {
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
}

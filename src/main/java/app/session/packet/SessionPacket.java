/*
 * getCode returns the int code given as the second constructor argument.
 */
package app.session.packet;

public final class SessionPacket
{
    private int code;
    
    public SessionPacket(final String name, final int code) {
        this.code = code;
    }
    
    public final int getCode() {
        return this.code;
    }
}

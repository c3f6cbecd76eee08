/*
 * getCode returns the int code given as the first constructor argument.
 */
package app.session.packet;

import java.util.Vector;

public final class NotifyPacket
{
    private int code;
    
    public final int getCode() {
        return this.code;
    }
    
    public NotifyPacket(final int code, final int type, final String text, final Vector items) {
        this.code = code;
    }
}

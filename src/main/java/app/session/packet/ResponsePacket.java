/*
 * Read-only holder for a result code, a message text, a MessagePacket and an extra int, each
 * returned by its getter.
 */
package app.session.packet;

public final class ResponsePacket
{
    private int code;
    private String message;
    private MessagePacket packet;
    private int extra;
    
    public ResponsePacket(final int code, final String message, final MessagePacket packet, final int extra) {
        this.code = code;
        this.message = message;
        this.packet = packet;
        this.extra = extra;
    }
    
    public final int getResult() {
        return this.code;
    }
    
    public final String getText() {
        return this.message;
    }
    
    public final MessagePacket getMessage() {
        return this.packet;
    }
    
    public final int getCounter() {
        return this.extra;
    }
    
    /**
     * True only when the result code is exactly 0; any other code, including a negative one, gives
     * false.
     */
    public final boolean needsNotify() {
        return 0 == this.code;
    }
}

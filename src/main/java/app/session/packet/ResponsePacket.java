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
    
    public final int code() {
        return this.code;
    }
    
    public final String message() {
        return this.message;
    }
    
    public final MessagePacket packet() {
        return this.packet;
    }
    
    public final int extra() {
        return this.extra;
    }
    
    public final boolean isSuccess() {
        return 0 == this.code;
    }
}

package app.session.packet;

public final class SessionPacket
{
    private int sessionId;
    
    public SessionPacket(final String name, final int sessionId) {
        this.sessionId = sessionId;
    }
    
    public final int getCode() {
        return this.sessionId;
    }
}

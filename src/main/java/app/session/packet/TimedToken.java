package app.session.packet;

public final class TimedToken
{
    private String name;
    private long time;
    
    public TimedToken(final String name, final long time) {
        this.name = name;
        this.time = time;
    }
    
    public final String getAccountName() {
        return this.name;
    }
    
    public final long getEntryId() {
        return this.time;
    }
}

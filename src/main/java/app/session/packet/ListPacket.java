package app.session.packet;

public final class ListPacket
{
    private int code;
    private String[] names;
    private int count;
    
    public final int getResult()
    {
        return this.code;
    }
    
    public final String[] getNames() {
        return this.names;
    }
    
    public final int getVersion() {
        return this.count;
    }
    
    public ListPacket(final int code, final String[] names, final int count) {
        this.code = code;
        this.names = names;
        this.count = count;
    }
}

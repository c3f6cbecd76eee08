/*
 * Read-only holder for a result code, a name array and a version. getNames hands back the same
 * array that was passed in, so it is shared with the caller.
 */
package app.session.packet;

public final class ListPacket
{
    private int code;
    private String[] names;
    private int version;
    
    public final int getResult()
    {
        return this.code;
    }
    
    public final String[] getNames() {
        return this.names;
    }
    
    public final int getVersion() {
        return this.version;
    }
    
    public ListPacket(final int code, final String[] names, final int version) {
        this.code = code;
        this.names = names;
        this.version = version;
    }
}

/*
 * Keeps a name array and a version given at construction. getNames returns the same array, so
 * changes to it show through.
 */
package app.session.packet;

public final class GroupMemberPacket
{
    private String[] names;
    private int version;
    
    public final String[] getNames()
    {
        return names;
    }
    
    public final int getVersion() {
        return this.version;
    }
    
    public GroupMemberPacket(final int code, final String[] names, final int version) {
        this.names = names;
        this.version = version;
    }
}

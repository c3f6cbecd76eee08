package app.session.packet;

public final class GroupMemberPacket
{
    private String[] names;
    private int count;
    
    public final String[] getNames()
    {
        return names;
    }
    
    public final int getVersion() {
        return this.count;
    }
    
    public GroupMemberPacket(final int code, final String[] names, final int count) {
        this.names = names;
        this.count = count;
    }
}

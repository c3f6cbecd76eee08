package app.net.packet;

import java.util.Vector;

public final class GroupPacket extends PropertyPacket
{

    public GroupPacket(byte abyte0[])
    {
        super(abyte0);
        code = 16842768;
    }

    public final int getGroupId()
    {
        return groupId;
    }

    protected final int propertyCount()
    {
        return 3;
    }

    protected final int payloadSize()
    {
        int i = 0;
        i=17+members.size()*4;
        for (int j = 0; j < members.size(); j++)
        {
            String s = (String)members.elementAt(j);
            i=i+s.length();
        }
        return i;
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        groupId = readIntProp();
        String as[] = readStringArrayProp();
        members = new Vector();
        for(int j = 0; j < as.length; j++)
        {
            String s = as[j];
            members.addElement(s);
        }

        count = readIntProp();
    }

    public final boolean isValid()
    {
        return true;
    }

    public final Vector getMembers()
    {
        return members;
    }

    public final int getCount()
    {
        return count;
    }

    private int groupId;
    private Vector members;
    private int count;
}

/*
 * Decodes a group id, a string array of member names and a trailing int count, storing the names
 * in a Vector.
 */
package app.net.packet;

import java.util.Vector;

public final class GroupPacket extends PropertyPacket
{

    public GroupPacket(byte buffer[])
    {
        super(buffer);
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
        int size = 0;
        // 17 fixed plus 4 per member plus each member's String length: members "ab" and "cde" give
        // 17 + 8 + 5 = 30.
        size=17+members.size()*4;
        for (int j = 0; j < members.size(); j++)
        {
            String member = (String)members.elementAt(j);
            size=size+member.length();
        }
        return size;
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        groupId = readIntProp();
        String names[] = readStringArrayProp();
        members = new Vector();
        // Copies array elements in order, so getMembers keeps the wire order.
        for(int j = 0; j < names.length; j++)
        {
            String name = names[j];
            members.addElement(name);
        }

        count = readIntProp();
    }

    public final boolean isValid()
    {
        // Reports true regardless of the inherited valid flag, unlike most packets here.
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

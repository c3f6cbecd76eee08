package app.net.packet;

import java.util.Vector;

import app.session.packet.AuthPacket;

public final class ContactListReader
{

    public ContactListReader(PropertyPacket propertypacket)
    {
        packet = propertypacket;
    }

    final Vector readContacts()
    {
        int i = packet.readNumberProp();
        Vector vector = new Vector();
        for(int j = 0; j < i; j++)
        {
            packet.readByte();
            String s = packet.readFixedString(64);
            String s1 = packet.readFixedString(32);
            AuthPacket authPacket = new AuthPacket(s,s1);
            vector.addElement(authPacket);
        }

        return vector;
    }

    private PropertyPacket packet;
}

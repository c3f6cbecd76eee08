/*
 * Reads a count-prefixed list of fixed-width entries from a PropertyPacket and turns each into an
 * AuthPacket.
 */
package app.net.packet;

import java.util.Vector;

import app.session.packet.AuthPacket;

public final class ContactListReader
{

    public ContactListReader(PropertyPacket packet)
    {
        this.packet = packet;
    }

    final Vector readContacts()
    {
        int count = packet.readNumberProp();
        Vector contacts = new Vector();
        for(int j = 0; j < count; j++)
        {
            // Each entry starts with one skipped byte, then a 64-wide name and a 32-wide password;
            // a zero or negative count yields an empty vector.
            packet.readByte();
            String name = packet.readFixedString(64);
            String password = packet.readFixedString(32);
            AuthPacket authPacket = new AuthPacket(name,password);
            contacts.addElement(authPacket);
        }

        return contacts;
    }

    private PropertyPacket packet;
}

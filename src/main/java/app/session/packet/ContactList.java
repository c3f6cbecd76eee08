/*
 * Wraps the contact vector given at construction; getItems returns that same vector, not a copy.
 */
package app.session.packet;

import java.util.Vector;

public final class ContactList
{
    private Vector contacts;
    
    public final Vector getItems() {
        return this.contacts;
    }
    
    public ContactList(final Vector contacts) {
        this.contacts = contacts;
    }
}

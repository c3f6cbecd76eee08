/*
 * Keeps the most recently used contacts, newest first and at most 25, and mirrors each use into
 * the recent chat group. Contacts are shared with the manager's contact table keyed by account
 * name, so a restored list points at the same Contact objects as the rest of the cache. The list
 * is saved as a run of UTF-encoded account names and read back in the same order.
 */
package app.chat.cache;

import app.event.Event;
import app.text.CacheEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

final class RecentList extends EventSource {
    private Vector items;
    private Hashtable groupsById;  //...ChatGroup  key:id
    private Hashtable usersByName;  //...Hashtable键为accountname,值为Contact,缓存中的
    /**
     * Set by update; nothing in this class clears it.
     */
    boolean changed = false;

    RecentList() {
        groupsById = (Hashtable) ChatManager.getInstance().getGroupHandler().getValue();
        usersByName = (Hashtable) ChatManager.getInstance().getContactHandler().getValue();
        items = new Vector(25);
    }

    final void update(Contact contactItem) {
        if (contactItem == null || items == null) {
            return;
        }

        changed = true;

        int size = items.size();
        try {
            // removeElement matches by equals; moving a contact already listed lowers the count so
            // nothing is trimmed below.
            if (items.removeElement(contactItem)) {
                size--;
            }
        } catch (Throwable t) {
        }

        // With 25 items and a new contact, item 24 is dropped before the insert; a contact already
        // listed leaves 24 after removal and nothing is dropped.
        if (size == 25)
            items.removeElementAt(size - 1);
        items.insertElementAt(contactItem, 0);


        ChatGroup group = (ChatGroup) groupsById.get(new Long(ChatGroup.ID_RECENT));


        group.addMember(contactItem);

        contactItem.addGroup(group);

        // The event goes out through the message handler's listeners, not through this list's own.
        CacheEvent evt = new CacheEvent(100, 0, contactItem);
        ChatManager.getInstance().getMessageHandler().dispatchEvent(evt);
    }

    final Vector getItems() {
        return items;
    }

    final byte[] serialize() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteStream);
        int size = items.size();
        // Writes at most 25 names even if items holds more.
        int maxSize = 25 > size ? size : 25;
        for (int j = 0; j < maxSize; j++) {
            Contact contact = (Contact) items.elementAt(j);
            String accountName = contact.getAccountName();
            try {

                out.writeUTF(accountName);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }
        return byteStream.toByteArray();
    }

    final boolean deserialize(byte[] data) {
        DataInputStream in = null;
        ByteArrayInputStream byteStream = null;
        Contact contact = null;

        usersByName = (Hashtable) ChatManager.getInstance().getContactHandler().getValue();
        byteStream = new ByteArrayInputStream(data);
        in = new DataInputStream(byteStream);


        while (true) {
            String accountName = null;
            try {
                // EOFException marks the normal end of data and returns true; any other read error
                // returns false.
                accountName = in.readUTF();
            } catch (EOFException ioe) {

                try {
                    in.close();
                    byteStream.close();
                } catch (IOException ex) {
                    ioe.printStackTrace();
                    return false;
                }
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return false;
            }

            // An unknown name gets a new Contact with entry id -100, registered in the shared
            // table so later lookups reuse it.
            contact = (Contact) usersByName.get(accountName);
            if (contact == null) {
                contact = new Contact(-100L, accountName);
                usersByName.put(accountName, contact);
            }
            // Appends to whatever items already holds, without clearing it or applying the 25 cap.
            items.addElement(contact);
        }
    }

    final void onProtocolEvent(Event event) {

    }
}

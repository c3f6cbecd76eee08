/*
 * Turns incoming protocol events and outgoing sends into ChatMessage entries and files them into
 * six in-memory ConversationBuffer slots. It also serializes those slots into an RMS record store
 * named after the current account. onProtocolEvent and sendMessage both go through storeMessage,
 * which puts system-type messages in slot 0 and all others in a peer slot picked by findSlot. On
 * the way they create or update stranger contacts and dispatch CacheEvents to listeners.
 * writeSlot, readRecords and deleteRecord share recordIndex, which mirrors the peer-to-record-id
 * table in record 1, so any add or delete of a peer record must also rewrite record 1.
 */
package app.chat.cache;

import app.text.CacheEvent;
import app.event.Event;
import app.session.packet.FileInfo;
import app.session.packet.FriendRequest;
import app.session.packet.HistoryPacket;
import app.session.packet.NamePacket;
import app.session.packet.RichMessage;
import app.session.packet.RosterPacket;
import app.session.packet.SearchPacket;
import app.session.packet.UserPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/*
 * Keeps a small set of in-memory conversation slots (slot 0 for system
 * messages, the others for up to 5 peers) and persists them to RMS as
 * serialized byte[] records.
 *
 * Record 1 holds the index of peer record ids, record 2 holds the system
 * messages; every peer conversation is stored as a single further record.
 */
public final class MessageStore extends EventSource {
    /**
     * Appended to the hash code of the account display name to build storeName, so each account
     * gets its own record store.
     */
    private static final String messageSuffix = new String("_msgstr");

    /**
     * Stays null when there is no current account. writeSlot rebuilds it on every call from the
     * account held at construction time.
     */
    private String storeName;
    /**
     * Not owned here: it is reloaded from the contact handler at the start of onProtocolEvent and
     * sendMessage. Contacts put into it go into whatever table that handler's getValue returned.
     */
    private Hashtable contactsByName;
    /**
     * Reloaded from the group handler together with contactsByName, and used only to look up the
     * strangers group by its Long id.
     */
    private Hashtable groupsById;
    private ImAccount account;
    /**
     * Supplies getElapsedSeconds, the timestamp given to every message this class creates itself,
     * as opposed to messages that carry their own time from a packet.
     */
    private LoginSession clock;

    /**
     * Slot 0 is kept for system messages; findSlot only ever hands out slots 1 to 5, so at most
     * five peer conversations are in memory at once.
     */
    private static int SLOT_COUNT = 6;
    private ConversationBuffer[] slots = null;
    /**
     * Maps a peer id (String) to the Integer id of the RMS record holding that peer's messages. It
     * is filled from record 1 by loadIndex and kept in step with record 1 by writeSlot and
     * deleteRecord.
     */
    private Hashtable recordIndex;

    // ================================================================ init

    public MessageStore() {
        // The index must exist before loadIndex fills it, and every slot is created up front so
        // that findSlot and primarySlot never meet a null entry.
        recordIndex = new Hashtable();
        slots = new ConversationBuffer[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            slots[i] = new ConversationBuffer(this);
        }
        clock = ChatManager.getConnection();
        // The account has to be read before storeName can be derived. loadIndex runs last because
        // it opens the store by that name.
        account = ChatManager.getSettings().getCurrent();
        if (account != null)
            storeName = new StringBuffer()
                    .append(account.getDisplayName().hashCode())
                    .append(messageSuffix).toString();
        loadIndex();
    }

    // ============================================ message formatters
    private static String formatBody(String payload) {
        // Expects at least 14 leading characters and two "||" markers; otherwise substring throws.
        // For example, "AAAABBCCDDEEFF||Head||Tail" becomes "Head(AAAA-BB-CC DD:EE:FF):\nTail".
        // The text between the markers comes first, then the leading 14 characters split
        // 4-2-2-2-2-2, then the text after the second marker.
        StringBuffer buf = new StringBuffer();
        int headEnd = payload.indexOf("||");
        int tailStart = payload.indexOf("||", (headEnd + 2));
        buf.append(payload.substring(headEnd + 2, tailStart));
        buf.append("(");
        buf.append(payload.substring(0, 4));
        buf.append("-");
        buf.append(payload.substring(4, 6));
        buf.append("-");
        buf.append(payload.substring(6, 8));
        buf.append(" ");
        buf.append(payload.substring(8, 10));
        buf.append(":");
        buf.append(payload.substring(10, 12));
        buf.append(":");
        buf.append(payload.substring(12, 14));
        buf.append("):\n");
        buf.append(payload.substring(tailStart + 2));
        return buf.toString();
    }

    // ============================================ protocol handler

    final void onProtocolEvent(Event event) {
        // Dispatches on the event code, and each branch reads a different packet type from the
        // payload. Branches that accept a message store it through storeMessage and announce it
        // with a CacheEvent, except the FriendRequest branch (code 30), which also dispatches a
        // message it does not store.
        CacheEvent posted = new CacheEvent();
        int code = event.getCode();
        // Both lookup tables are refreshed on every event, so contacts added elsewhere since the
        // last call are seen here.
        contactsByName = (Hashtable) ChatManager.getInstance().getContactHandler().getValue();
        groupsById = (Hashtable) ChatManager.getInstance().getGroupHandler()
                .getValue();
        String peer = null;
        ChatMessage wrapped = null;
        // Codes 13 and 34 follow the same path and differ only in the packet class read and in the
        // state byte. Code 34 messages get STATUS_ONLINE, while code 13 messages keep 0.
        if (code == 13 || code == 34) {
            String sender = null;
            String text = null;
            long time = 0;
            byte state = 0;
            if (code == 13) {
                FileInfo packet = (FileInfo) event.getPayload();
                sender = packet.getSender();
                text = packet.getText();
                time = packet.getTime();
            } else if (code == 34) {
                RichMessage packet = (RichMessage) event.getPayload();
                sender = packet.getSender();
                text = packet.getText();
                time = packet.getTime();
                state = ChatMessage.STATUS_ONLINE;
            }
            // Sender ids of 8 characters or fewer are dropped without storing or dispatching
            // anything. The roster and friend-request branches apply the same rule.
            if (sender.length() <= 8)
                return;
            Contact src;
            if (contactsByName.containsKey(sender)) {
                src = (Contact) contactsByName.get(sender);
                if (src.isBlackListed())
                    return;
                // A known contact filed under the recent group is flagged as a stranger before the
                // message is handled.
                if (src.getEntryId() == ChatGroup.ID_RECENT)
                    src.setStranger(true);
            }
            wrapped = new ChatMessage(sender, state, text, time,
                    (byte) 0);
            posted.setKind(101);
            posted.setPayload(wrapped);
            // The message is stored before the contact bookkeeping, so it is in its slot even when
            // the sender is not yet a contact.
            storeMessage(wrapped);
            if (contactsByName != null) {
                Contact conv;
                // An unknown sender becomes a new stranger contact: it is marked as added in
                // ChatListStore, put into the contact table, and its account name is sent to the
                // server in a one-element Vector.
                if (!contactsByName.containsKey(wrapped.getSender())) {
                    conv = new Contact(ChatGroup.ID_STRANGERS, sender);
                    conv.setStranger(true);
                    ChatListStore.markAdded(conv);
                    contactsByName.put(sender, conv);
                    Vector notify = new Vector(1);
                    notify.addElement(conv.getAccountName());
                    ChatManager.sendContacts(notify);
                } else
                    conv = (Contact) contactsByName.get(wrapped.getSender());
                // A contact with a negative entry id, or one already flagged as a stranger, is
                // (re)attached to the strangers group before the chat handler is told to update
                // it.
                if (conv.getEntryId() < 0 || conv.isStranger()) {
                    ChatGroup grp = (ChatGroup) groupsById
                            .get(new Long(ChatGroup.ID_STRANGERS));
                    conv.setStranger(true);
                    conv.addGroup(grp);
                }
                ChatManager.getInstance().getChatHandler().update(conv);
            }
            dispatchEvent(posted);
            return;
        } else if (code == 9) {
            RosterPacket packet = (RosterPacket) event.getPayload();
            // Only a roster packet with status 0 is processed; any other status returns without
            // storing or dispatching.
            if (packet.getStatus() == 0) {
                Vector items = packet.getMessages();
                if (items == null || items.size() == 0)
                    return;
                int count = items.size();
                Vector batch = new Vector();
                Vector newSenders = new Vector();
                for (int n = 0; n < count; n++) {
                    SearchPacket payload = (SearchPacket) items.elementAt(n);
                    String from = payload.getUserId();
                    // Type-1 items are not kept in the batch. Each is formatted with formatBody,
                    // stored as a TYPE_MARK message from "subMsg" stamped with the local clock,
                    // and dispatched at once as its own kind-102 event.
                    if (payload.getType() == 1) {
                        String txt = formatBody(payload.getText());
                        ChatMessage messageWrapper = new ChatMessage(
                                "subMsg", ChatMessage.TYPE_MARK, txt,
                                clock.getElapsedSeconds(), (byte) 0);
                        storeMessage(messageWrapper);
                        CacheEvent outEvent = new CacheEvent();
                        outEvent.setKind(102);
                        outEvent.setPayload(messageWrapper);
                        dispatchEvent(outEvent);
                    } else if (from.length() > 8) {
                        Contact p = null;
                        if (contactsByName.containsKey(payload.getUserId())) {
                            p = (Contact) contactsByName.get(payload.getUserId());
                            if (p.isBlackListed())
                                continue;
                        }
                        ChatMessage message = new ChatMessage(payload.getUserId(),
                                payload.getType(), payload.getText(),
                                payload.getTime(), (byte) 0);
                        // Inserts the message into batch by time. For batch times [10, 20], time
                        // 15 goes to index 1 (15 >= 10 and 15 < 20), time 5 goes to index 0, and
                        // time 25 reaches r = 1, where elementAt(2) throws and the message is
                        // appended. A message equal in time to an existing one lands after it.
                        int sortedCount = batch.size();
                        if (sortedCount == 0)
                            batch.addElement(message);
                        // keep the batch ordered by time
                        for (int r = 0; r < sortedCount; r++) {
                            ChatMessage oldI = (ChatMessage) batch.elementAt(r);
                            if (r == 0 && message.getTime() < oldI.getTime()) {
                                batch.insertElementAt(message, 0);
                                break;
                            }
                            ChatMessage newI;
                            try {
                                newI = (ChatMessage) batch
                                        .elementAt(r + 1);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                batch.addElement(message);
                                break;
                            }
                            long oldT = oldI.getTime();
                            long newT = newI.getTime();
                            long messageTime;
                            if ((messageTime = message.getTime()) < newT
                                    && messageTime >= oldT) {
                                batch.insertElementAt(message, r + 1);
                                break;
                            }
                        }
                        // New senders found in this batch are only collected here. They are sent
                        // in one sendContacts call after the loop instead of one call per message.
                        if (contactsByName != null) {
                            Contact senderContact;
                            if (!contactsByName.containsKey(message.getSender())) {
                                senderContact = new Contact(ChatGroup.ID_STRANGERS, from);
                                senderContact.setStranger(true);
                                ChatListStore.markAdded(senderContact);
                                contactsByName.put(from, senderContact);
                                newSenders.addElement(senderContact.getAccountName());
                            } else
                                senderContact = (Contact) contactsByName
                                        .get(message.getSender());
                            if (senderContact.getEntryId() < 0) {
                                ChatGroup grp = (ChatGroup) groupsById
                                        .get(new Long(ChatGroup.ID_STRANGERS));
                                senderContact.setStranger(true);
                                senderContact.addGroup(grp);
                            }
                            ChatManager.getInstance().getChatHandler().update(senderContact);
                        }
                    }
                }
                if (newSenders.size() > 0)
                    ChatManager.sendContacts(newSenders);
                CacheEvent batchEvent = new CacheEvent();
                batchEvent.setKind(124);
                batchEvent.setCode(0);
                batchEvent.setPayload(batch);
                int batchSize = batch.size();
                // Messages are stored only after the whole batch is sorted, so each slot receives
                // them oldest first. A single kind-124 event with code 0 then carries the full
                // batch, and only when it is non-empty.
                for (int r = 0; r < batchSize; r++) {
                    ChatMessage stored = (ChatMessage) batch.elementAt(r);
                    storeMessage(stored);
                }
                if (batchSize > 0)
                    dispatchEvent(batchEvent);
            }
            return;
        } else if (code == 30) {
            posted.setKind(102);
            FriendRequest evtData = (FriendRequest) event.getPayload();
            String recipient = evtData.getMessage();
            // The peer id is assigned inside the length check; ids of 8 characters or fewer, and
            // blacklisted peers, end the branch.
            if ((peer = evtData.getUserId()).length() <= 8)
                return;
            Contact c = (Contact) contactsByName.get(peer);
            if (c != null && c.isBlackListed())
                return;
            // Remembers the group id the request came with, keyed by peer, in the manager's
            // pendingRequests table.
            ChatManager.getInstance().pendingRequests.put(peer,
                    new Long(evtData.getGroupId()));
            // Two messages with the same text and timestamp are built. The CMD_SEND one is only
            // dispatched; the TYPE_READ one is both stored and dispatched.
            ChatMessage queued = new ChatMessage(peer, ChatMessage.CMD_SEND,
                    recipient, clock.getElapsedSeconds(), (byte) 0);
            ChatMessage incoming = new ChatMessage(peer,
                    ChatMessage.TYPE_READ, recipient, clock.getElapsedSeconds(),
                    (byte) 0);
            posted.setPayload(queued);
            dispatchEvent(posted);
            storeMessage(incoming);
            // A fresh CacheEvent is used for the second dispatch, so listeners of the first event
            // still see the CMD_SEND payload.
            posted = new CacheEvent();
            posted.setKind(102);
            posted.setPayload(incoming);
            dispatchEvent(posted);
            return;
        } else if (code == 19) {
            HistoryPacket resp = (HistoryPacket) event.getPayload();
            String srcId = resp.getKey();
            contactsByName.get(srcId);
            return;
        } else if (code == 33) {
            UserPacket payload = (UserPacket) event.getPayload();
            // Builds a TYPE_QUERY message from the packet's user id with a fixed text. It is
            // dispatched before it is stored, and no contact is created or updated for it.
            ChatMessage requestMsg = new ChatMessage(payload.getUserId(),
                    ChatMessage.TYPE_QUERY,
                    "将你加为好友 ", clock.getElapsedSeconds(), (byte) 0);
            posted.setPayload(requestMsg);
            posted.setKind(102);
            dispatchEvent(posted);
            storeMessage(requestMsg);
            return;
        } else if (code == 35) {
            NamePacket resp = (NamePacket) event.getPayload();
            String name = resp.getName();

            // The name field is expected in the same "||"-delimited layout that formatBody parses
            // for type-1 roster items, and the result is stored and dispatched the same way.
            String txt = formatBody(name);

            ChatMessage messageWrapper = new ChatMessage(
                    "subMsg", ChatMessage.TYPE_MARK, txt,
                    clock.getElapsedSeconds(), (byte) 0);

            storeMessage(messageWrapper);

            CacheEvent outEvent = new CacheEvent();
            outEvent.setKind(102);
            outEvent.setPayload(messageWrapper);
            dispatchEvent(outEvent);
        }
    }

    // ==================================================================== handle

    final boolean storeMessage(ChatMessage message) {
        // System-type messages always go to slot 0. Every other message goes to the slot findSlot
        // picks for its sender, which may take over another peer's slot. The method returns true
        // on every path.
        if (message.isSystemType()) {
            ConversationBuffer slot = primarySlot();
            slot.append(message);
            return true;
        }
        String senderId = message.getSender();
        ConversationBuffer slot = findSlot(senderId);
        slot.append(message);
        return true;
    }

    // =========================================================  sendMessage

    final boolean sendMessage(String userId, String message) {
        // Records the outgoing message locally before any network work. A blocked or failed send
        // therefore still leaves the message in the peer's slot.
        contactsByName = (Hashtable) ChatManager.getInstance().getContactHandler().getValue();
        groupsById = (Hashtable) ChatManager.getInstance().getGroupHandler()
                .getValue();
        Contact contact;
        if ((contact = (Contact) contactsByName.get(userId)) == null) {
            // An unknown recipient is added to the contact table under entry id -100, and the
            // negative id sends it through the strangers branch below.
            contact = new Contact(-100L, userId);
            contactsByName.put(userId, contact);
        }
        if (contact != null) {
            ChatMessage sentMsg = new ChatMessage(userId, message,
                    clock.getElapsedSeconds(), (byte) 1);
            // The trailing byte 1 is passed only for locally sent messages; every received or
            // system message in this class uses 0.
            storeMessage(sentMsg);
            ChatManager.getInstance().getChatHandler().update(contact);
            EventSource reverseBlackList = ChatManager.getInstance().getReverseBlackListHandler();
            Vector blockedBy = (Vector) reverseBlackList.getValue();
            // If the recipient is in the reverse blacklist, nothing is sent. Only the kind-10
            // contact event is dispatched, and the method still returns true.
            if (blockedBy.contains(userId)) {
                CacheEvent outEvent = new CacheEvent();
                outEvent.setKind(10);
                Vector contacts = new Vector(1);
                contacts.addElement(contact);
                outEvent.setPayload(contacts);
                ChatManager.getInstance().getContactHandler()
                        .dispatchEvent(outEvent);
                return true;
            } else {
                // Blacklisted recipients are skipped silently. Any Throwable from the transport
                // returns false right away, before the stranger bookkeeping and the contact event.
                if (!contact.isBlackListed()) {
                    try {
                        ChatManager.getTransport().sendRequest(userId, message, 1);
                    } catch (Throwable e) {
                        return false;
                    }
                }
                // A stranger or negative-id contact is put in the strangers group, marked updated
                // in ChatListStore, and sent to the server before the kind-10 contact event goes
                // out.
                if (contact.getEntryId() < 0 || contact.isStranger()) {
                    ChatGroup grp = (ChatGroup) groupsById
                            .get(new Long(ChatGroup.ID_STRANGERS));
                    contact.setStranger(true);
                    contact.addGroup(grp);
                    ChatListStore.markUpdated(contact);
                    Vector notify = new Vector(1);
                    notify.addElement(contact.getAccountName());
                    ChatManager.sendContacts(notify);
                }
                CacheEvent outEvent = new CacheEvent();
                outEvent.setKind(10);
                Vector contacts = new Vector(1);
                contacts.addElement(contact);
                outEvent.setPayload(contacts);
                ChatManager.getInstance().getContactHandler()
                        .dispatchEvent(outEvent);
            }
        }
        return true;
    }

    // ============================================ queries

    public final Vector loadMessages(String userId) {
        // findSlot may reopen a slot for this user, so asking for one peer's messages can take
        // over the slot of the peer with the fewest messages.
        ConversationBuffer slot = findSlot(userId);
        return slot.getMessages();
    }

    public final Vector getMessages() {
        // Goes through primarySlot, which opens slot 0 when it has no message Vector yet, so slot
        // 0 is set up before its messages are read.
        ConversationBuffer slot = primarySlot();
        return slot.getMessages();
    }

    public final void clear() {
        // Resets slot 0 and then blanks record 2 through deleteRecord(null). The record itself is
        // kept so the system record id stays 2.
        ConversationBuffer slot = slots[0];
        slot.reset();
        deleteRecord(null);
    }

    /**
     * Resets the peer's slot, then deletes its record and rewrites the index. If the peer has no
     * index entry, only the in-memory slot is reset.
     */
    public final void clearMessages(String userId) {
        ConversationBuffer slot = findSlot(userId);
        slot.reset();
        deleteRecord(userId);
    }

    // ============================================ reset

    public final void clearMessages() {
        // Drops every slot and the whole peer index, then rebuilds the store so that only the
        // system messages survive.
        for (int i = 0; i < SLOT_COUNT; i++) {
            ConversationBuffer slot = slots[i];
            slot.reset();
        }
        recordIndex.clear();
        byte[] systemData = null;
        RecordStore rs = null;
        try {
            try {
                rs = RecordStore.openRecordStore(storeName, true);
            } catch (RecordStoreFullException e) {
                ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
                e.printStackTrace();
                return;
            }
            try {
                // Record 2 is copied into memory first, because the store is deleted next. If the
                // read fails, the rebuilt record 2 is empty.
                systemData = rs.getRecord(2);
            } catch (RecordStoreNotOpenException e1) {
                e1.printStackTrace();
            } catch (InvalidRecordIDException e1) {
                e1.printStackTrace();
            }
            try {
                // The store is closed and rs set to null before deleteRecordStore, since RMS
                // refuses to delete a store that is still open. Setting rs to null also stops the
                // finally block from closing it a second time.
                rs.closeRecordStore();
                rs = null;
            } catch (RecordStoreNotOpenException e1) {
                e1.printStackTrace();
            }
            // recreate the store, keeping only the system messages in record 2
            RecordStore.deleteRecordStore(storeName);
            try {
                rs = RecordStore.openRecordStore(storeName, true);
            } catch (RecordStoreFullException e) {
                ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
                e.printStackTrace();
                return;
            }
            // Record ids in a fresh store start at 1, so the empty record added first becomes the
            // index (record 1) and the saved system data becomes record 2.
            rs.addRecord(null, 0, 0);
            rs.addRecord(systemData, 0,
                    systemData == null ? 0 : systemData.length);
        } catch (RecordStoreException ise) {
            ise.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreNotOpenException e2) {
                e2.printStackTrace();
            } catch (RecordStoreException ise2) {
                ise2.printStackTrace();
            }
        }
    }

    // ============================================ flush

    final void flushPending() {
        recycle();
    }

    // ============================================ index

    private void loadIndex() {
        RecordStore rs = null;
        try {
            try {
                // Opened with createIfNecessary false. If the store does not exist yet, the
                // resulting RecordStoreException is caught below and recordIndex stays empty.
                rs = RecordStore.openRecordStore(storeName, false);
            } catch (RecordStoreFullException e) {
                ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
                e.printStackTrace();
                return;
            }
            byte[] indexData = null;
            try {
                indexData = rs.getRecord(1);
            } catch (RecordStoreNotOpenException e1) {
                e1.printStackTrace();
            } catch (InvalidRecordIDException e1) {
                e1.printStackTrace();
            }
            if (indexData != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(
                        indexData);
                DataInputStream dis = new DataInputStream(bais);
                String userId = null;
                int recordId = 0;
                // Record 1 is a run of (UTF peer id, int record id) pairs read until EOF. A later
                // duplicate id overwrites an earlier one, and a malformed tail keeps the pairs
                // read before it.
                while (true) {
                    try {
                        userId = dis.readUTF();
                        recordId = dis.readInt();
                        recordIndex.put(userId, new Integer(recordId));
                    } catch (EOFException e) {
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                try {
                    dis.close();
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (RecordStoreException ise) {
            ise.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreNotOpenException e2) {
                e2.printStackTrace();
            } catch (RecordStoreException ise2) {
                ise2.printStackTrace();
            }
        }
    }

    // ============================================ flush dirty

    public final void saveDirty() {
        // Walks all six slots, including the system slot 0, and calls clearMessages only on
        // buffers that ConversationBuffer.isDirty reports.
        for (int i = 0; i < SLOT_COUNT; i++) {
            ConversationBuffer buf = slots[i];
            if (ConversationBuffer.isDirty(buf)) {
                buf.clearMessages();
            }
        }
    }

    // ============================================ write record

    public final void writeSlot(ConversationBuffer slot) {
        RecordStore rs = null;
        Vector contents = slot.getMessages();
        int recordId = -1;
        String peerId = slot.getPeerId();
        boolean addNew = false;
        if (account != null)
            storeName = new StringBuffer()
                    .append(account.getDisplayName().hashCode())
                    .append(messageSuffix).toString();
        try {
            try {
                rs = RecordStore.openRecordStore(storeName, true);
            } catch (RecordStoreFullException e) {
                ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
                e.printStackTrace();
                return;
            }
            // Two thresholds apply. Below 100000 bytes free, the storage-full notice is posted.
            // Only above 50000 is anything written. With 70000 free, the notice is posted and the
            // record is still written; with 40000 free, the notice is posted and the write is
            // skipped.
            int spaceAvail = rs.getSizeAvailable();
            if (spaceAvail < 100000) {
                ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
            }
            if (spaceAvail > 50000) {
                // A slot with no peer id is the system slot and writes record 2. A known peer
                // overwrites its indexed record, and an unknown peer gets a new record.
                if (peerId == null)
                    recordId = 2;
                else if (recordIndex.containsKey(peerId)) {
                    recordId = ((Integer) recordIndex.get(peerId)).intValue();
                } else
                    addNew = true;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // Each message is written as flag byte, int type, long time, UTF sender, UTF text,
                // back to back with no count or header. readRecords parses this same order until
                // EOF.
                for (int i = 0, n = contents.size(); i < n; i++) {
                    ChatMessage msg = (ChatMessage) contents.elementAt(i);
                    try {
                        dos.writeByte(msg.getFlag());
                        dos.writeInt(msg.getType());
                        dos.writeLong(msg.getTime());
                        dos.writeUTF(msg.getSender());
                        dos.writeUTF(msg.getText());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                byte[] data = baos.toByteArray();
                baos.close();
                dos.close();
                // a new store gets the index (1) and system (2) records first
                if (rs.getNextRecordID() == 1) {
                    rs.addRecord(null, 0, 0);
                    rs.addRecord(null, 0, 0);
                }
                try {
                    if (addNew) {
                        // The new record id is added to recordIndex, and the whole index is then
                        // rewritten into record 1 so the next loadIndex finds it.
                        recordId = rs.addRecord(data, 0, data.length);
                        recordIndex.put(peerId,
                                new Integer(recordId));
                        // Hashtable enumeration order is unspecified, so the pair order in record
                        // 1 can change between rewrites. loadIndex does not depend on that order.
                        Enumeration iter = recordIndex.keys();
                        ByteArrayOutputStream idxBaos = new ByteArrayOutputStream();
                        DataOutputStream idxDos = new DataOutputStream(idxBaos);
                        String key = null;
                        while (iter.hasMoreElements()) {
                            key = (String) iter.nextElement();
                            try {
                                idxDos.writeUTF(key);
                                idxDos.writeInt(((Integer) recordIndex.get(key))
                                        .intValue());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                return;
                            }
                        }
                        byte[] indexData = idxBaos.toByteArray();
                        rs.setRecord(1, indexData, 0, indexData.length);

                    } else
                        rs.setRecord(recordId, data, 0, data.length);
                } catch (RecordStoreNotOpenException e1) {
                    e1.printStackTrace();
                } catch (RecordStoreFullException e1) {
                    ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
                    e1.printStackTrace();
                }
            }
        } catch (RecordStoreException ise) {
            ise.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreNotOpenException e2) {
                e2.printStackTrace();
            } catch (RecordStoreException ise2) {
                ise2.printStackTrace();
            }
        }
    }

    // ================================================= delete

    private void deleteRecord(String userId) {
        // A null user means the system record 2. A user with no index entry, or a record id of 0
        // or less, returns before the store is opened.
        int recordId = 0;
        if (userId == null) {
            recordId = 2; // record 2 holds the system messages
        } else {
            Integer idx = (Integer) recordIndex.get(userId);
            if (idx == null)
                return;
            recordId = idx.intValue();
        }
        if (recordId <= 0)
            return;
        RecordStore rs = null;
        try {
            try {
                rs = RecordStore.openRecordStore(storeName, true);
            } catch (RecordStoreFullException e) {
                ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
                e.printStackTrace();
                return;
            }
            if (recordId == 2) {
                // 系统消息槽(record 2)不删除，只清空内容
                rs.setRecord(2, new byte[0], 0, 0);
            } else {
                // Deleting a peer record requires removing its index entry and rewriting record 1
                // from what remains. Otherwise loadIndex would map the peer to a record id that no
                // longer exists.
                rs.deleteRecord(recordId);
                recordIndex.remove(userId);
                Enumeration iter = recordIndex.keys();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                String key = null;
                while (iter.hasMoreElements()) {
                    key = (String) iter.nextElement();
                    try {
                        dos.writeUTF(key);
                        dos.writeInt(((Integer) recordIndex.get(key)).intValue());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                byte[] indexData = baos.toByteArray();
                rs.setRecord(1, indexData, 0, indexData.length);
            }
        } catch (RecordStoreException ise) {
            ise.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreNotOpenException e2) {
                e2.printStackTrace();
            } catch (RecordStoreException ise2) {
                ise2.printStackTrace();
            }
        }
    }

    // ============================================ slot management

    private ConversationBuffer findSlot(String userId) {
        // Slot 0 is never searched or handed out here. A slot already open for this user is
        // returned unchanged.
        for (int i = 1; i < SLOT_COUNT; i++) {
            if (userId.equals(slots[i].getPeerId()))
                return slots[i];
        }
        // no slot for this peer yet: reuse the one with the fewest messages
        int idx = 1;
        // Picks the slot with the fewest messages; ties go to the lowest index because the
        // comparison is strict. For counts 4, 0, 7, 0, 2 in slots 1 to 5, slot 2 is chosen. If
        // every slot holds 9999 or more messages, slot 1 is used.
        int fewest = 9999;
        for (int i = 1; i < SLOT_COUNT; i++) {
            ConversationBuffer slot = slots[i];
            if (fewest > slot.getMessageCount()) {
                idx = i;
                fewest = slot.getMessageCount();
            }
        }
        // The chosen slot is reopened under the new peer id before it is returned, so storeMessage
        // and loadMessages see it as belonging to that user from then on.
        slots[idx].open(userId);
        return slots[idx];
    }

    private ConversationBuffer primarySlot() {
        // Slot 0 is opened with a null peer id. writeSlot reads that null peer id as a write to
        // the system record 2.
        ConversationBuffer slot = slots[0];
        if (slot.getMessages() == null) {
            slot.open(null);
        }
        return slot;
    }

    // ============================================ read record

    final Vector readRecords(String userId) {
        // Returns null when the user has no index entry, when the record cannot be read or has no
        // data (RMS getRecord gives null for an empty record), or on any parse or close error.
        // Otherwise it returns the messages in stored order.
        RecordStore rs = null;
        byte[] data = null;
        Vector result = new Vector();
        int recordId = 0;
        if (userId == null) {
            recordId = 2;
        } else {
            Integer idxObj = (Integer) recordIndex.get(userId);
            if (idxObj == null)
                return null;
            recordId = idxObj.intValue();
        }
        try {
            try {
                // Opened without creating the store, so a missing store ends in the
                // RecordStoreException handler and the method returns null.
                rs = RecordStore.openRecordStore(storeName, false);
            } catch (RecordStoreFullException e) {
                ChatManager.post(400, 0, "数据库存储空间已满,可能是聊天记录太多!请清除聊天记录!");
                e.printStackTrace();
                return null;
            }
            try {
                data = rs.getRecord(recordId);
            } catch (RecordStoreNotOpenException e1) {
                e1.printStackTrace();
            } catch (InvalidRecordIDException e1) {
                e1.printStackTrace();
            }
            if (data == null)
                return null;
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            ChatMessage msg = null;
            String sender = null;
            String body = null;
            long time = 0;
            int flag = 0;
            int type = 0;
            // Reads five fields per message in the order writeSlot writes them. An EOF anywhere
            // inside a message ends the loop and drops that partial message, while other IO errors
            // discard the whole result.
            while (true) {
                try {
                    flag = dis.readByte();
                    type = dis.readInt();
                    time = dis.readLong();
                    sender = dis.readUTF();
                    body = dis.readUTF();
                } catch (EOFException e) {
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = null;
                    break;
                }
                // The stored flag byte is widened to int by readByte and cast back to byte here,
                // so the round trip keeps its value.
                msg = new ChatMessage(sender, type,
                        body, time, (byte) flag);
                result.addElement(msg);
            }
            try {
                dis.close();
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            // Returning from inside the try still runs the finally block, so the store is closed
            // before the caller gets the Vector.
            return result;
        } catch (RecordStoreException ise) {
            ise.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreNotOpenException e2) {
                e2.printStackTrace();
            } catch (RecordStoreException ise2) {
                ise2.printStackTrace();
            }
        }
        // Reached only after a RecordStoreException or another Throwable has been caught and
        // printed.
        return null;
    }
}

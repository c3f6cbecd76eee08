/*
 * Holds the messages of the single open conversation, newest first, and writes them back through
 * the MessageStore only when something was appended since the last write.
 */
package app.chat.cache;

import java.util.Vector;

final class ConversationBuffer {
    private Vector messages;
    private int messageCount;  //...消息总数
    private String peerId; //..在cache中尝试加载
    private boolean dirty;
    private final MessageStore store;

    ConversationBuffer(MessageStore messageStore) {
        store = messageStore;
        peerId = null;
        dirty = false;
        messages = null;
        messageCount = 0;
    }

    /**
     * Drops the peer and messages without writing them, unlike open and clearMessages.
     */
    final void reset() {
        peerId = null;
        messages = null;
        dirty = false;
        messageCount = 0;
    }

    final Vector getMessages() {
        return messages;
    }

    final void open(String peerId) {
        // The flush runs before peerId is replaced, so writeSlot still sees the conversation being
        // closed.
        clearMessages();
        this.peerId = peerId;
        messageCount = 0;
        dirty = false;
        // messageCount was reset above, so it counts only messages appended after opening, not the
        // ones loaded here.
        messages = store.readRecords(peerId);
    }

    final void clearMessages() {
        if (dirty) {
            store.writeSlot(this);
            dirty = false;
        }
        messages = null;
        messages = new Vector();
    }

    final int getMessageCount() {
        return messageCount;
    }

    //获取当前对话的peerId
    final String getPeerId() {
        return peerId;
    }

    final void append(ChatMessage message) {
        dirty = true;
        messageCount++;
        if (messages == null) {
            messages = new Vector();
        }

        // Inserting at index 0 keeps the newest message first.
        messages.insertElementAt(message, 0);
    }

    static boolean isDirty(ConversationBuffer buffer) {
        return buffer.dirty;
    }
}

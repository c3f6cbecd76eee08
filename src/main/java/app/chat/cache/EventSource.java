/*
 * Base for cache parts that hold one shared value and notify registered screens; subclasses handle
 * protocol events and report changes through dispatchEvent.
 */
package app.chat.cache;

import app.chat.FriendListScreen;
import app.event.Event;
import app.text.CacheEvent;
import app.text.ListenerNode;
import app.richtext.util.Log;

public abstract class EventSource {
    private ListenerNode listeners = null;
    protected Object value = null;
    protected ChatManager owner = ChatManager.getInstance();

    EventSource() {
    }

    final void recycle() {
        listeners = null;
    }

    final synchronized void setValue(Object object) {
        value = object;
    }

    public final synchronized Object getValue() {
        return value;
    }

    /**
     * New listeners go to the head of the list, so dispatch reaches them in reverse order of
     * registration.
     */
    public final synchronized void addListener(FriendListScreen screen) {
        if (listeners != null) {
            ListenerNode node = new ListenerNode(screen);
            node.next = listeners;
            listeners = node;
            return;
        }
        listeners = new ListenerNode(screen);
    }

    /**
     * Not synchronized; it walks the list from its head at call time. A throw from one listener
     * ends the walk, so the listeners after it miss that event.
     */
    final void dispatchEvent(CacheEvent evt) {
        try {
            ListenerNode node = listeners;

            for (; node != null; node = node.next) {
                if (node.listener != null) {
                    node.listener.onCacheEvent(evt);
                }
            }
        } catch (Throwable error) {
            System.gc();
            Log.reportError();
            error.printStackTrace();
        }
    }

    abstract void onProtocolEvent(Event event);
}

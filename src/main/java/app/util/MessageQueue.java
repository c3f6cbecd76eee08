/*
 * First-in first-out queue shared between threads, which all lock on the public items vector;
 * enqueue wakes any thread waiting on that vector, and dequeue never blocks.
 */
package app.util;

import java.util.Vector;

public final class MessageQueue {
    public Vector items = new Vector(5);

    public final boolean enqueue(Object item) {
        synchronized (items) {
            items.addElement(item);
            items.notifyAll();
        }
        return true;
    }

    public final Object dequeue() {
        Object item = null;

        synchronized (items) {
            // An empty queue returns null at once instead of waiting.
            if (items.size() > 0) {
                item = items.firstElement();
                items.removeElementAt(0);
            }
        }

        return item;
    }


    public final int size() {
        synchronized (items) {
            return items.size();
        }
    }
}

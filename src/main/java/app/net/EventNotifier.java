/*
 * Runs a background thread that drains Event objects from a shared MessageQueue and hands each one
 * to a ChatManager. While the queue's items list is empty it waits on that list's monitor, so it
 * depends on a notify on that same monitor to wake up. Each wakeup delivers every queued event. An
 * exception during a pass is logged and the loop carries on. terminate clears the running flag and
 * notifies the monitor, so the thread exits after its current drain.
 */
package app.net;

import app.chat.cache.ChatManager;
import app.event.Event;
import app.util.Logger;
import app.util.MessageQueue;

public final class EventNotifier extends Thread {
    /**
     * Volatile so that the loop sees the flag cleared by terminate on another thread.
     */
    private volatile boolean running = true;

    private MessageQueue dispatcher;

    private ChatManager listener;

    public EventNotifier(MessageQueue dispatcher, ChatManager listener) {
        super("EventNotifier");
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    public final void run() {
        try {
            while(running) {
                try {
                    synchronized(dispatcher.items) {
                        // The running check sits under the same lock terminate notifies on, so a
                        // wait that starts after terminate would find the flag false and not
                        // block.
                        if(dispatcher.items.size() == 0 && running) dispatcher.items.wait();
                    }
                    // Dequeues until null comes back, so a single wakeup delivers a whole batch of
                    // events.
                    while(null != dispatcher) {
                        Event e = (Event) dispatcher.dequeue();
                        if(null == e) {
                            break;
                        }
                        // With a null listener the queue is still drained, and each event is
                        // logged and dropped.
                        if(null != listener) {
                            listener.dispatch(e);
                        }
                        Logger.log("EventNofitifier.run", "notify listener,event:" + e.getCode() + " occur:");
                    }
                    if(!running) {
                        return;
                    }
                }catch(Exception ex) {
                    Logger.log("EventNofitifier.run", ex.toString());
                }
            }
        }catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    public final void terminate() {
        running = false;
        try {
            synchronized(dispatcher.items) {
                dispatcher.items.notifyAll();
            }
        }catch(Throwable ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Runs a heartbeat thread that enqueues an EmptyPacket, with its encrypt flag set to 0, on the
 * given queue and then waits up to Constants.TIMEOUT_MS on its own monitor before sending the next
 * one. terminate clears the flag and notifies that monitor to cut the current wait short.
 */
package app.net;

import app.net.packet.Constants;
import app.net.packet.EmptyPacket;
import app.util.MessageQueue;

public final class HealthCheck extends Thread {
    private boolean running = true;

    private MessageQueue queue;

    public HealthCheck(MessageQueue queue) {
        super("HealthCheck");
        this.queue = queue;
    }

    public final void run() {
        try {
            while(running) {
                EmptyPacket p = new EmptyPacket();
                p.setEncrypt((byte) 0);
                this.queue.enqueue(p);

                synchronized(this) {
                    this.wait(Constants.TIMEOUT_MS);
                }
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    public final void terminate() {
        running = false;
        try {
            synchronized(this) {
                this.notify();
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }
}

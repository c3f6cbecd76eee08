/*
 * Runs a writer thread that takes Packet objects from a shared MessageQueue, encodes each one and
 * writes and flushes it to the socket output stream. When the queue is empty it waits on the
 * queue's items monitor, and each wakeup drains everything queued. A failed write is retried three
 * times, 20 ms apart. If every retry fails, or any other exception escapes, the thread posts an
 * error Event to the listener queue and ends. The finally block then closes the stream. terminate
 * clears the flag and wakes the wait.
 */
package app.net;

import java.io.IOException;
import java.io.OutputStream;

import app.event.Event;
import app.config.format.PacketFormatter;
import app.net.packet.Packet;
import app.session.packet.ResultCode;
import app.util.Logger;
import app.util.MessageQueue;

// 数据发送线程
public final class Sender extends Thread {
    /**
     * Volatile so that the write loop sees terminate's update from another thread.
     */
    private volatile boolean running = true;

    private OutputStream out;

    private MessageQueue queue;

    /**
     * Queue that receives error events; when it is null, failures are only logged.
     */
    private MessageQueue listener;

    public Sender(OutputStream out, MessageQueue queue, MessageQueue listener) {
        super("Sender");
        this.out = out;
        this.queue = queue;
        this.listener = listener;
    }

    // 向监听队列发送错误事件（参数code未使用）
    private void sendError(int code, String msg) {
        // Result code -2 with the message becomes the payload of event code 200.
        ResultCode errPayload = new ResultCode(-2, msg);
        Event event = new Event(200, errPayload);
        if(null != listener) {
            listener.enqueue(event);
        }
    }

    public final void run() {
        try {
            while(running) {
                try {
                    synchronized(queue.items) {
                        if(queue.items.size() == 0 && running) queue.items.wait();
                    }
                    // Checked right after waking, so after terminate the thread returns without
                    // writing what is still queued.
                    if(!running) {
                        return;
                    }

                    while(running && null != queue) {
                        Packet p = (Packet)queue.dequeue();
                        // running is checked again before each packet, so terminate stops the
                        // drain between two writes.
                        if(!running || null == p) {
                            break;
                        }
                        try {
                            out.write(p.encode());
                            out.flush();
                        } catch(IOException ex) {
                            //重试发送
                            int pause = 3;
                            while(pause-- > 0) {
                                try {
                                    Thread.sleep(20);
                                    out.write(p.encode());
                                    out.flush();
                                    break;
                                } catch(IOException exr) {
                                }
                            }
                            if(pause < 0) {
                                Logger.log("sender.run", ex.toString());
                                ex.printStackTrace();
                                // The error event is skipped when the failure happens during
                                // shutdown.
                                if(running) {
                                    sendError(-2, "Sender Thread.");
                                }
                                return;
                            }
                        }
                        // The packet is encoded a second time only to format the log line.
                        Logger.log("sender.run","send packet cmd:" + Integer.toHexString(p.getCommand()) + "  " +  PacketFormatter.format(p.encode()));
                    }
                } catch(Exception ex) {
                    sendError(-2, "Sender thread.");
                    Logger.log("sender.run", ex.toString());
                    ex.printStackTrace();
                    return;
                }
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
            sendError(-2, "Sender thread");
            return;
        } finally {
            // The finally runs on every exit from run, including the returns above, so the stream
            // is closed and the field cleared whenever the thread stops.
            try {
                out.close();
            } catch(IOException ex) {
                ex.printStackTrace();
            }
            out = null;
        }
    }

    public final void terminate() {
        running = false;
        try {
            synchronized(queue.items) {
                queue.items.notifyAll();
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }
}

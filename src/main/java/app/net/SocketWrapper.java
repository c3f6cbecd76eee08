/*
 * Adapts a SocketConnection to the Connection interface and carries input and output streams,
 * which are either passed in or filled in later by SocketClient through package access. close
 * closes the socket and nulls it, then closes whichever streams are set. An IOException from the
 * socket close propagates and skips the stream closes.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

public final class SocketWrapper implements Connection {
    SocketConnection socket;
    InputStream input;
    OutputStream output;

    public SocketWrapper(SocketConnection socket) {
        this.socket = socket;
        this.input = null;
        this.output = null;
    }

    public SocketWrapper(SocketConnection socket, InputStream input, OutputStream output) {
        this.socket = socket;
        this.input = input;
        this.output = output;
    }

    public final void close() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        }
        this.socket = null;
        if (this.input != null) {
            this.input.close();
        }
        if (this.output != null) {
            this.output.close();
        }
    }
}

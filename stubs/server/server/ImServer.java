// Stand-in for the IM server's socket listener: accepts client connections on loopback, one Session each.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class ImServer extends Thread {
    private final ServerSocket listener;
    private final Directory directory;

    ImServer(String host, int port, Directory directory) throws IOException {
        super("im-listener");
        this.directory = directory;
        listener = new ServerSocket(port, 50, InetAddress.getByName(host));
    }

    int port() {
        return listener.getLocalPort();
    }

    public void run() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                s.setTcpNoDelay(true);
                HttpStub.log("IM connection from port " + s.getPort());
                new Session(s, directory).start();
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    HttpStub.log("accept failed: " + e);
                }
            }
        }
    }

    void shutdown() {
        try {
            listener.close();
        } catch (IOException e) {
        }
    }
}

// Stand-in for the IM server's socket listener: accepts client connections on loopback, one Session each.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

final class ImServer extends Thread {
    private final ServerSocket listener;
    private final Directory directory;
    private final Vector sessions = new Vector();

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
                Session session = new Session(s, directory);
                for (int i = sessions.size() - 1; i >= 0; i--) {
                    if (!((Session) sessions.elementAt(i)).isAlive()) {
                        sessions.removeElementAt(i);
                    }
                }
                sessions.addElement(session);
                session.start();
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
        for (int i = 0; i < sessions.size(); i++) {
            ((Session) sessions.elementAt(i)).close();
        }
    }
}

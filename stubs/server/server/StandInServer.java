// Stand-in for the IM service the MIDlet logs in to: HTTP allot/update/whitelist addresses and the IM socket, on loopback.
package server;

import java.io.IOException;

public final class StandInServer {
    static final String HOST = "127.0.0.1";

    private final Directory directory;
    private final HttpStub http;
    private final ImServer im;

    public StandInServer(int httpPort, int imPort, String accountsFile) throws IOException {
        directory = new Directory(accountsFile);
        im = new ImServer(HOST, imPort, directory);
        http = new HttpStub(HOST, httpPort, im.port(), directory);
    }

    public void start() {
        im.start();
        http.start();
    }

    public int httpPort() {
        return http.port();
    }

    public int imPort() {
        return im.port();
    }

    /** The version line of the accounts file: below minimum forces an update, below latest gives a notice. */
    public void setVersion(String latest, String minimum) {
        directory.latestVersion = latest;
        directory.minimumVersion = minimum;
    }

    public void stop() {
        http.stop();
        im.shutdown();
    }

    /** Arguments: [http port (18080)] [IM port (18090)] [accounts file (stubs/server/accounts.txt)]. */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 18090;
        String accounts = args.length > 2 ? args[2] : "stubs/server/accounts.txt";
        StandInServer server = new StandInServer(httpPort, imPort, accounts);
        server.start();
        HttpStub.log("HTTP on http://" + HOST + ":" + server.httpPort() + "/ (allot, update, whitelist), IM socket on "
                + HOST + ":" + server.imPort() + ", accounts from " + accounts);
    }
}

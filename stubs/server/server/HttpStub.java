// Stand-in for the IM service's HTTP addresses: allot (IM server list), update (version document), whitelist (safe domains).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class HttpStub implements HttpHandler {
    private final HttpServer http;
    private final Directory directory;
    private final String host;
    private final int imPort;
    /** Time the whitelist was last changed: the one this process started with. */
    private final long whitelistTime = System.currentTimeMillis() / 1000L * 1000L;

    HttpStub(String host, int httpPort, int imPort, Directory directory) throws IOException {
        this.host = host;
        this.imPort = imPort;
        this.directory = directory;
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        http.createContext("/", this);
    }

    int port() {
        return http.getAddress().getPort();
    }

    void start() {
        http.start();
    }

    void stop() {
        http.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.equals("/allot")) {
                allot(ex, query);
            } else if (path.equals("/update")) {
                update(ex, query);
            } else if (path.equals("/whitelist")) {
                whitelist(ex);
            } else if (path.equals("/download")) {
                reply(ex, 200, "text/html; charset=UTF-8", "<html><body>MIAMIDlet " + directory.latestVersion
                        + "</body></html>");
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        } finally {
            ex.close();
        }
    }

    /** Allot: the IM servers as a comma-separated ip:port list; the client reads it only as text/html. */
    private void allot(HttpExchange ex, String query) throws IOException {
        String loginId = param(query, "loginId");
        if (param(query, "ver") == null || loginId == null) {
            reply(ex, 400, "text/plain", "ver and loginId required");
            return;
        }
        reply(ex, 200, "text/html", host + ":" + imPort);
    }

    /** Update: the version document; an update URL is given when the client's version (cv) is older. */
    private void update(HttpExchange ex, String query) throws IOException {
        String cv = param(query, "cv");
        StringBuffer sb = new StringBuffer();
        sb.append("<versioninfo><new-version>").append(directory.latestVersion).append("</new-version>");
        if (cv != null && Directory.compareVersions(cv, directory.latestVersion) < 0) {
            sb.append("<update-url>http://").append(host).append(':').append(port())
                    .append("/download?v=").append(directory.latestVersion).append("</update-url>");
        }
        sb.append("</versioninfo>");
        reply(ex, 200, "text/xml", sb.toString());
    }

    /** Whitelist: the safe domains; 304 when the client's copy is as new as this one. */
    private void whitelist(HttpExchange ex) throws IOException {
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            try {
                if (fmt.parse(since).getTime() >= whitelistTime) {
                    ex.sendResponseHeaders(304, -1);
                    return;
                }
            } catch (java.text.ParseException e) {
            }
        }
        ex.getResponseHeaders().set("Last-Modified", fmt.format(new Date(whitelistTime)));
        reply(ex, 200, "text/xml", "<safeDomain><domain>localhost</domain><domain>127.0.0.1</domain></safeDomain>");
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        String[] parts = query.split("&");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String key = eq < 0 ? parts[i] : parts[i].substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : parts[i].substring(eq + 1);
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    static void log(String s) {
        System.out.println("[stand-in] " + s);
    }
}

/*
 * Runs several client accounts side by side against one StandInServer, each inside its own
 * URLClassLoader, so the client's static state and MicroEmulator's runtime are never shared.
 * phone() builds such a loader from the locations of a few known resources and makes a Phone in
 * it. Because the test cannot name that Phone type, call() invokes its public methods by name and
 * argument count, and await() polls a condition for up to WAIT_MS. startServer must run before any
 * phone exists, since allotUrl and the proxy properties come from it. stopAll logs each phone out,
 * stops the server, closes the loaders and restores the proxy properties.
 */
package app.chat.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import server.StandInServer;

/**
 * Issue 5: the client's own ChatManager / LoginSession / ImSession, started as LoginCommand starts them, against
 * the stand-in server on loopback. Each account runs on its own "phone": a class loader of its own holding the
 * client's classes and MicroEmulator's runtime, since ChatManager, its RMS and MIDletBridge are static.
 */
public class ImJobsTest {
    /**
     * Full ids as the contact tables key them, compared with what Phone returns.
     */
    static final String ALICE = "cntaobaoalice", BOB = "cntaobaobob", CAROL = "cntaobaocarol";
    /**
     * Strings in the form Phone.presence returns, compared with equals.
     */
    static final String ONLINE = "1,30", OFFLINE = "0,0";
    /**
     * Applies to each await separately, so a chain of waits can take several times this; the JUnit
     * timeouts cap the whole test.
     */
    static final long WAIT_MS = 10000;

    private StandInServer server;
    private String allotUrl;
    /**
     * Kept in creation order so stopAll reaches every phone and loader, including those of a
     * failed test.
     */
    private final List<Object> phones = new ArrayList<Object>();
    private final List<URLClassLoader> loaders = new ArrayList<URLClassLoader>();
    private String oldProxyHost, oldProxyPort;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, 0, "stubs/server/accounts.txt");
        server.start();
        allotUrl = "http://127.0.0.1:" + server.httpPort() + "/allot?";
        // LoginSession GETs an outside address after a cntaobao login; keep it on loopback (the stand-in answers 404)
        oldProxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
        oldProxyPort = System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
    }

    @After
    public void stopAll() throws Exception {
        for (int i = 0; i < phones.size(); i++) {
            try {
                // Only phones still logged in are logged out; exceptions are swallowed so one
                // broken phone cannot stop the cleanup of the rest.
                if ((Boolean) call(phones.get(i), "loggedIn")) {
                    call(phones.get(i), "logout");
                }
            } catch (Exception e) {
            }
        }
        // Stopped after the logouts so they can still reach the server.
        server.stop();
        for (int i = 0; i < loaders.size(); i++) {
            loaders.get(i).close();
        }
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
    }

    private static void restore(String key, String value) {
        // Null means the property was unset before; setProperty rejects a null value, so it is
        // cleared instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** A fresh phone: the client's classes, the test's Phone driver and MicroEmulator in a class loader of its own. */
    private Object phone() throws Exception {
        String[] probes = {"app/chat/cache/ChatManager.class", "app/chat/FriendListScreen.class",
                "app/richtext/util/Log.class", "app/chat/cache/Phone.class", "charset.dat",
                "org/microemu/MIDletBridge.class", "org/bouncycastle/crypto/digests/MD5Digest.class"};
        List<URL> roots = new ArrayList<URL>();
        for (int i = 0; i < probes.length; i++) {
            // Cutting the probe's path off its URL leaves the directory or jar root it was found
            // in; for example "file:/x/classes/app/chat/cache/ChatManager.class" gives
            // "file:/x/classes/".
            String u = getClass().getClassLoader().getResource(probes[i]).toString();
            URL root = new URL(u.substring(0, u.length() - probes[i].length()));
            // Several probes can share one root, which is added only once.
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
        URLClassLoader loader = new URLClassLoader(roots.toArray(new URL[0]),
                ClassLoader.getSystemClassLoader().getParent());
        loaders.add(loader);
        Object phone = loader.loadClass("app.chat.cache.Phone").getConstructor(String.class).newInstance(allotUrl);
        phones.add(phone);
        return phone;
    }

    static Object call(Object phone, String name, Object... args) throws Exception {
        Method[] ms = phone.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            // The first public method with that name and argument count is used; parameter types
            // are not compared, so the arguments must suit it or invoke throws.
            if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == args.length) {
                return ms[i].invoke(phone, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        // A condition that already holds returns at once with no sleep; fail throws and ends the
        // loop.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    private Object loggedIn(String name, String password) throws Exception {
        final Object p = phone();
        // login only sends the request; being logged in is awaited on the next line.
        assertTrue("login sent", (Boolean) call(p, "login", name, password));
        await(name + " logged in", () -> (Boolean) call(p, "loggedIn"));
        return p;
    }

    private static void awaitPresence(final Object p, final String id, final String shown) throws Exception {
        await(id + " shown as " + shown, () -> shown.equals(call(p, "presence", id)));
    }

    /** Waits for a line in p's chat with peer: "<" received from peer, ">" sent to peer. */
    private static void awaitChat(final Object p, final String peer, final String line) throws Exception {
        // The line's first character is the direction and the rest is the text, so ">你好 bob" for
        // BOB is searched as ">cntaobaobob:你好 bob", the form Phone.chat writes.
        await(peer + " " + line, () -> ((String) call(p, "chat", peer)).contains(line.charAt(0) + peer + ":"
                + line.substring(1)));
    }

    private static void awaitSystem(final Object p, final String line) throws Exception {
        await("system message " + line, () -> ((String) call(p, "system")).contains(line));
    }

    @Test(timeout = 60000)
    public void logsTwoAccountsIn() throws Exception {
        final Object alice = loggedIn("alice", "alice123");
        final Object bob = loggedIn("bob", "bob123");
        await("alice's list holds bob", () -> (Boolean) call(alice, "isFriend", BOB));
        await("bob's list holds alice", () -> (Boolean) call(bob, "isFriend", ALICE));
    }

    @Test(timeout = 60000)
    public void seesEachOthersPresence() throws Exception {
        Object alice = loggedIn("alice", "alice123");
        Object bob = loggedIn("bob", "bob123");
        awaitPresence(bob, ALICE, ONLINE);  // from the presence list at bob's login
        awaitPresence(alice, BOB, ONLINE);  // from the presence change pushed to alice
        // The status pair sent here is what presence is expected to show as "1,2".
        assertTrue((Boolean) call(bob, "status", 1, 2));
        awaitPresence(alice, BOB, "1,2");  // busy
    }

    @Test(timeout = 60000)
    public void exchangesAMessageEachWay() throws Exception {
        Object alice = loggedIn("alice", "alice123");
        Object bob = loggedIn("bob", "bob123");
        awaitPresence(alice, BOB, ONLINE);
        assertTrue((Boolean) call(alice, "say", BOB, "你好 bob"));
        awaitChat(alice, BOB, ">你好 bob");
        awaitChat(bob, ALICE, "<你好 bob");
        assertTrue((Boolean) call(bob, "say", ALICE, "hi alice"));
        awaitChat(alice, BOB, "<hi alice");
    }

    @Test(timeout = 60000)
    public void leavesAnOfflineMessage() throws Exception {
        Object alice = loggedIn("alice", "alice123");
        awaitPresence(alice, BOB, OFFLINE);
        assertTrue((Boolean) call(alice, "say", BOB, "留言: call me"));
        awaitChat(alice, BOB, ">留言: call me");
        call(alice, "logout");  // ImSession.logout lets the send queue go out before it closes
        Object bob = loggedIn("bob", "bob123");
        awaitChat(bob, ALICE, "<留言: call me");
        // Alice is logged out by now, so bob sees her as OFFLINE although her message arrived.
        assertEquals(OFFLINE, call(bob, "presence", ALICE));
    }

    @Test(timeout = 60000)
    public void addsAFriendWithVerification() throws Exception {
        final Object bob = loggedIn("bob", "bob123");
        final Object carol = loggedIn("carol", "carol123");
        assertFalse((Boolean) call(bob, "isFriend", CAROL));
        assertTrue((Boolean) call(bob, "addFriend", CAROL));
        // the reply "carol asks for verification" only opens VerifyRequestScreen; its send comes next on the socket
        assertTrue((Boolean) call(bob, "verify", CAROL, "我是 bob"));
        awaitSystem(carol, "1336:" + BOB + ":我是 bob");  // ChatMessage.TYPE_READ: the request with its text
        // Verification alone does not make carol a friend; her acceptance does.
        assertFalse((Boolean) call(bob, "isFriend", CAROL));
        assertTrue((Boolean) call(carol, "accept", BOB));
        awaitSystem(bob, "1334:" + CAROL + ":");  // TYPE_SYNC: carol accepted
        await("carol in bob's list", () -> (Boolean) call(bob, "isFriend", CAROL));
        awaitPresence(bob, CAROL, ONLINE);
    }

    @Test(timeout = 60000)
    public void logsOff() throws Exception {
        Object alice = loggedIn("alice", "alice123");
        Object bob = loggedIn("bob", "bob123");
        awaitPresence(alice, BOB, ONLINE);
        assertTrue((Boolean) call(bob, "logout"));
        // loggedIn is already false when logout returns, with no wait.
        assertFalse((Boolean) call(bob, "loggedIn"));
        awaitPresence(alice, BOB, OFFLINE);
    }
}

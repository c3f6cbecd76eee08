/*
 * Drives a MIDlet on a Handset against a StandInServer to check the update prompts, the link
 * whitelist and the LOG menu actions. start() makes the server before each test and stop() ends it
 * together with whichever Handset phone holds last. Tests that close a handset and log in again
 * simply reassign phone. URLs the MIDlet opens are seen by hooking MicroEmulator's message
 * listeners through reflection in that handset's class loader. server.setVersion is always called
 * before the prompt it governs is requested.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.richtext.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import server.StandInServer;

/** Issue 12: update checks, the link whitelist and the LOG menu, through the MIDlet's own classes. */
public class UpdateJobsTest {
    /**
     * Shared by every Handset a test makes; its HTTP port also builds the expected download URLs.
     */
    private StandInServer server;
    /**
     * Reassigned by tests that log in twice; logMenu never sets it, so stop() gets null there.
     */
    private Handset phone;

    @Before
    public void start() throws Exception {
        server = Handset.server();
    }

    @After
    public void stop() throws Exception {
        // Runs even after a failure or timeout, so the server and the last handset are always
        // stopped.
        Handset.stop(server, phone);
    }

    /** The URLs the MIDlet hands to MIDlet.platformRequest (MicroEmulator's headless context reports them). */
    private static List<String> platformRequests(Handset phone) throws Exception {
        // The listener types come from the handset's own loader, so the proxy implements the same
        // MessageListener class that this handset's Message registry accepts.
        ClassLoader l = phone.midlet().getClass().getClassLoader();
        Class<?> ml = l.loadClass("org.microemu.app.ui.MessageListener");
        // A Vector because the emulator's thread adds to it while the test thread polls it in
        // awaitOpened.
        final List<String> urls = new Vector<String>();
        Object listener = Proxy.newProxyInstance(l, new Class<?>[] {ml}, (p, m, a) -> {
            if (m.getName().equals("showMessage") && String.valueOf(a[2]).contains("following URL: ")) {
                urls.add(String.valueOf(a[2]).substring(String.valueOf(a[2]).indexOf("URL: ") + 5));
            }
            return null;
        });
        // addListener is static, hence the null target; it must be registered before the key press
        // that opens a URL, or that report is missed.
        l.loadClass("org.microemu.app.ui.Message").getMethod("addListener", ml).invoke(null, listener);
        return urls;
    }

    private void awaitOpened(List<String> urls, String url) throws Exception {
        // Exact match: a URL with a different query string never satisfies the wait.
        phone.await("platformRequest " + url, () -> urls.contains(url));
    }

    private String download(String version) {
        return "http://127.0.0.1:" + server.httpPort() + "/download?v=" + version;
    }

    /**
     * Overwrites phone without closing the old handset, so callers close it first.
     */
    private void login() throws Exception {
        phone = new Handset(server);
        LoginJobsTest.fill(phone, "alice", "alice123");
        phone.key(Handset.SOFT_RIGHT);
    }

    /** J4 by hand: 检查更新 says 当前已是最新版本, then (a newer version out) offers it and 升级 opens its URL. */
    @Test(timeout = 60000)
    public void manualCheck() throws Exception {
        phone = new Handset(server);
        // Hooked before the first check so the later 升级 press is caught.
        List<String> urls = platformRequests(phone);
        phone.menu("检查更新");
        phone.awaitShown("MessageAlert", "当前已是最新版本");
        // Dismissing the up-to-date alert must bring LoginPanel back before the menu can be used
        // again.
        phone.key(Handset.SOFT_LEFT);
        phone.awaitShown("LoginPanel", "");
        // With 6.0.0 as the second value the offer is a plain notice, unlike forcedFromLogin,
        // which passes 7.0.0 there.
        server.setVersion("7.0.0", "6.0.0");
        phone.menu("检查更新");
        phone.awaitShown("MessageAlert", "发现新版本");
        phone.key(Handset.SOFT_RIGHT);
        awaitOpened(urls, download("7.0.0"));
    }

    /** J4 asked by the login reply (a newer version): the prompt's 取消 keeps the friend list, 升级 opens the URL. */
    @Test(timeout = 90000)
    public void noticeFromLogin() throws Exception {
        // Set before login because the login reply is what carries the notice.
        server.setVersion("7.0.0", "6.0.0");
        login();
        phone.awaitShown("MessageAlert", "发现新版本");
        // SOFT_LEFT answers 取消, after which the session continues to the friend list.
        phone.key(Handset.SOFT_LEFT);
        phone.await("friend list", () -> phone.screen().equals("FriendListScreen"));
        phone.close();
        login();
        // Hooked after the second login but before the prompt is answered, which is enough to
        // catch the URL.
        List<String> urls = platformRequests(phone);
        phone.awaitShown("MessageAlert", "发现新版本");
        phone.key(Handset.SOFT_RIGHT);
        awaitOpened(urls, download("7.0.0"));
    }

    /** J4 forced (below the minimum): 取消 logs out to the login screen, 升级 opens the URL. */
    @Test(timeout = 90000)
    public void forcedFromLogin() throws Exception {
        // Equal values make the prompt the forced one (必须升级) rather than the notice.
        server.setVersion("7.0.0", "7.0.0");
        login();
        phone.awaitShown("MessageAlert", "必须升级");
        // Cancelling a forced upgrade returns to LoginPanel instead of the friend list.
        phone.key(Handset.SOFT_LEFT);
        phone.await("login screen", () -> phone.screen().equals("LoginPanel"));
        phone.close();
        login();
        List<String> urls = platformRequests(phone);
        phone.awaitShown("MessageAlert", "必须升级");
        phone.key(Handset.SOFT_RIGHT);
        awaitOpened(urls, download("7.0.0"));
    }

    /** Whitelist: a message's link to a whitelisted domain is a link that opens, one to another domain is text. */
    @Test(timeout = 60000)
    public void whitelistedLinks() throws Exception {
        phone = new Handset(server);
        List<String> urls = platformRequests(phone);
        ClassLoader l = phone.midlet().getClass().getClassLoader();
        // Loaded through the handset's loader so buildMessage runs against the static state that
        // this handset's start-up set.
        Method build = l.loadClass("app.chat.ChatUtil").getMethod("buildMessage", String.class, String.class,
                Calendar.class, int.class, boolean.class, boolean.class, boolean.class);
        Object view = build.invoke(null, "bob", "\\Tsee http://127.0.0.1/a.htm and http://evil.example/b.htm", null, 220,
                false, false, false);
        // selectableItems is private, so it is read reflectively; the test counts links by its
        // size.
        Field f = l.loadClass("app.richtext.RichTextView").getDeclaredField("selectableItems");
        f.setAccessible(true);
        Vector<?> links = (Vector<?>) f.get(view);
        assertEquals(1, links.size());
        Method content = links.get(0).getClass().getDeclaredMethod("getContent");
        content.setAccessible(true);
        assertEquals("http://127.0.0.1/a.htm", content.invoke(links.get(0)));
        Method listener = links.get(0).getClass().getDeclaredMethod("getListener");
        listener.setAccessible(true);
        Object action = listener.invoke(links.get(0));
        // perform is called with a null event, as selecting the link would, and the
        // platformRequest it triggers reaches the proxy.
        l.loadClass("app.richtext.event.ActionListener").getMethod("perform",
                l.loadClass("app.richtext.event.ActionEvent")).invoke(action, (Object) null);
        phone.await("link opened", () -> urls.contains("http://127.0.0.1/a.htm"));
        assertFalse(urls.contains("http://evil.example/b.htm"));
    }

    /** LOG menu: OFF/ERROR levels and the FILE/BUFFER outputs change what the logger keeps and writes. */
    @Test
    public void logMenu() throws Exception {
        // System.out is swapped for a UTF-8 buffer so the logger's output can be read; the finally
        // block restores it even on a failed assertion.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            // Starts from an empty kept log so entries from other tests cannot appear in kept.
            new ClearLogAction(null, "Clear").perform(null);
            // At ERROR, info-1 (level 2) is dropped and error-1 (level 4) is kept.
            new ShowLevelFourAction(null, "ERROR").perform(null);
            Log.log("info-1", 2);
            Log.log("error-1", 4);
            // OFF drops error-2 even though its level is 4.
            new HideLogAction(null, "OFF").perform(null);
            Log.log("error-2", 4);
            new ShowLevelTwoAction(null, "INFO").perform(null);
            // FILE writes file-1 to System.out as well as keeping it.
            new SetHintEnabledAction(null, "FILE").perform(null);
            Log.log("file-1", 2);
            // BUFFER keeps buffer-1 but does not write it, which the next assertion checks.
            new DebugLogOffAction(null, "BUFFER").perform(null);
            Log.log("buffer-1", 2);
            String written = buf.toString("UTF-8");
            assertTrue(written, written.contains("file-1") && !written.contains("buffer-1"));
            // Emptied so kept holds only what ShowLog prints.
            buf.reset();
            new ResetLogAction(null, "ShowLog").perform(null);
            String kept = buf.toString("UTF-8");
            // ShowLog prints each kept entry as "[level] text".
            assertTrue(kept, kept.contains("[4] error-1") && kept.contains("[2] file-1") && kept.contains("[2] buffer-1"));
            assertFalse(kept, kept.contains("info-1") || kept.contains("error-2"));
        } finally {
            System.setOut(out);
            // Log is static and shared with other tests, so it is switched off and emptied here.
            Log.enabled = false;
            new ClearLogAction(null, "Clear").perform(null);
        }
    }

    /** J4 asked by the login reply, but the update address then offers no newer version: 升级 keeps the MIDlet running. */
    @Test(timeout = 90000)
    public void noticeWithoutNewerVersion() throws Exception {
        server.setVersion("7.0.0", "6.0.0");
        login();
        phone.awaitShown("MessageAlert", "发现新版本");
        // Changed after the prompt is shown, so the check that 升级 makes no longer finds anything
        // newer.
        server.setVersion("6.5.0", "6.0.0");
        phone.key(Handset.SOFT_RIGHT);
        // Waits for either outcome, so a destroyed MIDlet ends the wait at once instead of timing
        // out.
        phone.await("update checked", () -> phone.destroyed() || phone.screen().equals("FriendListScreen"));
        // The extra second lets a late destroy show up before the two assertions.
        Thread.sleep(1000);
        assertFalse(phone.destroyed());
        assertEquals("FriendListScreen", phone.screen());
    }
}

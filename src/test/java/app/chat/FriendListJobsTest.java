package app.chat;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import server.StandInServer;

/** Issue 10: friend list, chat, status, settings, black list, account switch and exit, two handsets on the stand-in. */
public class FriendListJobsTest {
    private StandInServer server;
    private Handset alice, bob;

    @Before
    public void start() throws Exception {
        server = Handset.server();
        alice = login("alice", "alice123");
    }

    @After
    public void stop() throws Exception {
        Handset.stop(server, alice, bob);
    }

    private Handset login(String name, String password) throws Exception {
        return LoginJobsTest.login(new Handset(server), name, password);
    }

    /** Opens the chat with the first contact of the group (unfolding it). */
    static void openChat(Handset phone, String group, String peer) throws Exception {
        // The right soft key unfolds the group, down reaches its first contact, and fire opens the
        // chat.
        phone.focus(group);
        phone.key(Handset.SOFT_RIGHT);
        phone.down();
        phone.fire();
        phone.awaitShown("ChatPanel", peer);
    }

    private void awaitText(final Handset phone, final String text) throws Exception {
        // Polls instead of asserting once, because the text changes only when the server's notice
        // arrives.
        phone.await(text, () -> phone.text().contains(text));
    }

    /** J5: groups with online/total counts; a peer's login counts; the right soft key unfolds, fire folds. */
    @Test(timeout = 90000)
    public void groupsCountAndFold() throws Exception {
        // At the start, the single contact in each group is offline.
        assertTrue(alice.text(), alice.text().contains("同事(0/1)") && alice.text().contains("家人(0/1)"));
        bob = login("bob", "bob123");
        awaitText(alice, "同事(1/1)");
        alice.focus("同事");
        alice.key(Handset.SOFT_RIGHT);
        alice.down();
        // Once unfolded, the row under the group is a contact row.
        assertTrue(alice.focused(), alice.focused().startsWith("PollingList"));
        alice.up();
        // Fire on the group folds it, so down skips to the next group.
        alice.fire();
        alice.down();
        assertTrue(alice.focused(), alice.focused().contains("我的好友"));
    }

    /** J6: a chat opens on the contact's row, the typed message reaches the peer (its recent group counts alice), who answers. */
    @Test(timeout = 90000)
    public void chatGoesToThePeer() throws Exception {
        bob = login("bob", "bob123");
        awaitText(alice, "同事(1/1)");
        openChat(alice, "同事", "Bob");
        alice.type("hello bob");
        // bob's recent group counts alice only after her message has reached him.
        awaitText(bob, "最近联系人(1/1)");
        openChat(bob, "最近联系人", "Alice");
        assertTrue(bob.text(), bob.text().contains("hello bob"));
        bob.type("hi alice");
        assertTrue(bob.text(), bob.text().contains("hi alice"));
        awaitText(alice, "hi alice");
    }

    /** J6: up from the input reaches the messages; fire on a link to a whitelisted domain asks the phone to open it, another domain stays plain text with the warning. */
    @Test(timeout = 90000)
    public void whitelistedLinkOpens() throws Exception {
        // Emulator classes come from the MIDlet's class loader, so the listener is registered on
        // the same Message class the client reports to.
        ClassLoader l = alice.midlet().getClass().getClassLoader();
        Class<?> listener = l.loadClass("org.microemu.app.ui.MessageListener");
        final StringBuffer requests = new StringBuffer();  // the emulator's notes, platformRequest's among them
        // The third argument of each note is its text.
        l.loadClass("org.microemu.app.ui.Message").getMethod("addListener", listener).invoke(null, Proxy.newProxyInstance(l,
                new Class<?>[] {listener}, (proxy, method, args) -> requests.append(args[2]).append('\n')));
        openChat(alice, "同事", "Bob");
        alice.type("see http://localhost/page");
        alice.type("and http://example.com/x");
        // Up from the input focuses the latest message, whose item carries the warning for the
        // link outside the whitelist.
        alice.up();
        assertTrue(alice.focused(), alice.focused().contains("http://example.com/x提示：请勿轻信陌生人发来的链接"));
        alice.fire();
        // Firing on the example.com message must make no request; two ups then reach the localhost
        // link.
        alice.up();
        alice.up();
        alice.fire();
        alice.await("the link opened", () -> requests.indexOf("http://localhost/page") >= 0);
        // Checked after the localhost request arrived, so the earlier fire had time to show up.
        assertTrue(requests.toString(), requests.indexOf("example.com") < 0);
    }

    /** J14: change account asks, then returns to the login screen. */
    @Test(timeout = 90000)
    public void changeAccountReturnsToLogin() throws Exception {
        alice.menu("切换帐号");
        // The right soft key confirms the question.
        alice.key(Handset.SOFT_RIGHT);
        // An empty text matches any login panel.
        alice.awaitShown("LoginPanel", "");
    }

    /** J16: exit asks, then the MIDlet is destroyed. */
    @Test(timeout = 90000)
    public void exitLeavesTheProgram() throws Exception {
        alice.menu("退出");
        alice.key(Handset.SOFT_RIGHT);
        alice.await("destroyed", () -> alice.destroyed());
    }

    /** J5: the online-only filter; its menu entry turns into "show all" and back. */
    @Test(timeout = 90000)
    public void onlineOnlyFilter() throws Exception {
        // Each call names the entry the previous call should have left: online-only, then
        // show-all, then online-only again.
        alice.menu("管理好友", "只显示在线好友");
        alice.menu("管理好友", "显示全部好友");
        alice.menu("管理好友", "只显示在线好友");
    }

    /** J11: the status menu sends busy; the peer still counts alice online and its row takes the busy status (2). */
    @Test(timeout = 90000)
    public void statusChange() throws Exception {
        bob = login("bob", "bob123");
        alice.menu("更改状态", "忙碌");
        // The status menu returns straight to the friend list.
        assertTrue(alice.screen().equals("FriendListScreen"));
        // The cache is keyed by the account string exactly as given here.
        bob.await("busy", () -> status(bob, "cntaobaoalice") == 2);
        // Busy still counts as online in bob's group.
        awaitText(bob, "同事(1/1)");
    }

    /** The status of a contact in the phone's contact cache, which picks the row's icon. */
    private static int status(Handset phone, String account) throws Exception {
        // Goes through the MIDlet's class loader to reach the same ChatManager instance the client
        // uses.
        Class<?> manager = phone.midlet().getClass().getClassLoader().loadClass("app.chat.cache.ChatManager");
        Object handler = manager.getMethod("getContactHandler").invoke(manager.getMethod("getInstance").invoke(null));
        Object contact = ((java.util.Hashtable) handler.getClass().getMethod("getValue").invoke(handler)).get(account);
        return (Integer) contact.getClass().getMethod("getStatus").invoke(contact);
    }

    /** J6: the chat menu (no add-friend for a friend) closes the current chat, then all; the chatting tab's close-session closes a listed chat. */
    @Test(timeout = 90000)
    public void closeChats() throws Exception {
        openChat(alice, "同事", "Bob");
        // Opens the menu without choosing anything; SOFT_LEFT then closes it.
        alice.menu();
        assertTrue(alice.text(), alice.text().contains("关闭当前会话") && !alice.text().contains("加为好友"));
        alice.key(Handset.SOFT_LEFT);
        alice.menu("关闭当前会话");
        alice.awaitShown("FriendListScreen", "我的好友");
        // After closing, a contact row on the list reopens the chat.
        alice.focus("Contact");
        alice.fire();
        alice.awaitShown("ChatPanel", "Bob");
        alice.menu("关闭所有会话");
        alice.awaitShown("FriendListScreen", "我的好友");
        alice.focus("Contact");
        alice.fire();
        alice.awaitShown("ChatPanel", "Bob");
        alice.menu("返回");
        // RIGHT shows the chatting tab, where close-session on Bob's row removes that row.
        alice.action(Handset.RIGHT);
        alice.focus("Bob");
        alice.menu("关闭会话");
        alice.await("closed", () -> !alice.text().contains("Bob"));
    }

    /** J12: vibrate and sound toggle and survive a restart of the phone; suspend toggles. */
    @Test(timeout = 90000)
    public void settingsToggleAndPersist() throws Exception {
        alice.menu("设置", "关闭振动");
        alice.menu("设置", "打开振动");
        alice.menu("设置", "关闭振动");
        alice.menu("设置", "关闭声音提示");
        alice.menu("设置", "挂起");
        alice.menu("设置", "取消挂起");
        // A new handset over alice's stored data; the "on" entries exist only if the earlier "off"
        // settings survived.
        alice = LoginJobsTest.login(new Handset(server, alice), "alice", "alice123");
        alice.menu("设置", "打开振动");
        alice.menu("设置", "打开声音提示");
    }

    /** J13: a contact moves into the black list and out again, then is deleted. */
    @Test(timeout = 90000)
    public void blackList() throws Exception {
        alice.focus("同事");
        alice.key(Handset.SOFT_RIGHT);
        alice.down();
        alice.menu("管理好友", "移至黑名单");
        // The black list already holds one contact, so moving one in gives 0/2.
        awaitText(alice, "黑名单(0/2)");
        alice.focus("黑名单");
        alice.key(Handset.SOFT_RIGHT);
        alice.down();
        alice.menu("管理好友", "移出黑名单");
        awaitText(alice, "黑名单(0/1)");
        alice.focus("同事");
        alice.down();
        alice.menu("管理好友", "删除好友");
        // Deleting the contact under 同事 empties that group.
        awaitText(alice, "同事(0/0)");
    }

    /** J6: a chat with a black-listed contact is refused; the alert's 确定 returns to the list, whose keys work again. */
    @Test(timeout = 90000)
    public void blackListedChatIsRefused() throws Exception {
        // The black list holds a contact from the start.
        alice.focus("黑名单");
        alice.key(Handset.SOFT_RIGHT);
        alice.down();
        alice.fire();
        alice.awaitShown("MessageAlert", "黑名单中");
        alice.key(Handset.SOFT_LEFT);
        alice.await("friend list", () -> alice.screen().equals("FriendListScreen"));
        // Up from the black-listed contact reaches its group row, which shows keys work after the
        // alert.
        alice.up();
        assertTrue(alice.focused(), alice.focused().contains("黑名单"));
    }

    /** J13: black-listing a contact with an open chat takes only that contact's row off the chatting tab. */
    @Test(timeout = 90000)
    public void blackListDropsItsChatRow() throws Exception {
        openChat(alice, "家人", "Carol");
        alice.menu("返回");
        // Bob's chat is opened last, and his is the row that gets black-listed.
        openChat(alice, "同事", "Bob");
        alice.menu("返回");
        alice.menu("管理好友", "移至黑名单");
        awaitText(alice, "黑名单(0/2)");
        alice.action(Handset.RIGHT);
        String rows = alice.text();
        // The fixed rows and Carol's chat stay; only Bob's row goes.
        for (String s : new String[] {"商城", "彩票", "充值", "好友请求", "Carol"}) {
            assertTrue(s + " in " + rows, rows.contains(s));
        }
        assertTrue(rows, !rows.contains("Bob"));
    }

    /** J15: a second login of the same account puts the first one off with an alert whose OK returns to login. */
    @Test(timeout = 90000)
    public void secondLoginPutsTheFirstOff() throws Exception {
        // The second alice handset is kept in bob so stop() shuts it down too.
        bob = login("alice", "alice123");
        alice.await("alert", () -> alice.screen().equals("MessageAlert"));
        assertTrue(alice.text(), alice.text().contains("别处登录"));
        alice.key(Handset.SOFT_LEFT);
        alice.awaitShown("LoginPanel", "");
    }

    /** J15: the server going away is answered with an alert whose OK returns to login. */
    @Test(timeout = 90000)
    public void droppedConnection() throws Exception {
        server.stop();
        alice.await("alert", () -> alice.screen().equals("MessageAlert"));
        assertTrue(alice.text(), alice.text().contains("网络异常"));
        alice.key(Handset.SOFT_LEFT);
        alice.awaitShown("LoginPanel", "");
    }

    /** Closes the phone's socket under the client, the server staying up; waits until the client has logged in again. */
    private static void dropLink(Handset phone) throws Exception {
        Class<?> manager = phone.midlet().getClass().getClassLoader().loadClass("app.chat.cache.ChatManager");
        // transport is a static field, hence get(null) below.
        Field transport = manager.getDeclaredField("transport");
        Field socket = transport.getType().getDeclaredField("socket");
        Field loggedIn = manager.getMethod("getConnection").getReturnType().getDeclaredField("loggedIn");
        transport.setAccessible(true);
        socket.setAccessible(true);
        loggedIn.setAccessible(true);
        Object client = socket.get(transport.get(null));
        Object connection = manager.getMethod("getConnection").invoke(null);
        ((InputStream) client.getClass().getMethod("getInputStream").invoke(client)).close();
        // Finished only when a new socket has replaced the old one and the connection reports
        // logged in.
        phone.await("re-login", () -> socket.get(transport.get(null)) != client && (Boolean) loggedIn.get(connection));
    }

    /** J14, J15: after a new login and an automatic re-login each group is listed once, the recent bob online with his nick. */
    @Test(timeout = 90000)
    public void reloginListsOnce() throws Exception {
        bob = login("bob", "bob123");
        openChat(alice, "同事", "Bob");
        alice.type("hello bob");
        alice.menu("返回");
        alice.menu("切换帐号");
        alice.key(Handset.SOFT_RIGHT);
        // Waits for the quit thread to end so the log-off is complete before logging in again.
        alice.await("logged off", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("quit thread")));
        // The right soft key on the login panel logs alice in again; her recent group still holds
        // bob.
        alice.key(Handset.SOFT_RIGHT);
        alice.awaitShown("FriendListScreen", "最近联系人(1/1)");
        dropLink(alice);
        openChat(alice, "最近联系人", "Bob");
        alice.menu("返回");
        String shown = alice.text();
        assertTrue(shown, shown.contains("最近联系人(1/1)") && shown.indexOf("同事") == shown.lastIndexOf("同事"));
    }

    /** J5: the tree refreshed from its root lists each group once and keeps an unfolded group unfolded. */
    @Test(timeout = 90000)
    public void rootRefreshListsGroupsOnce() throws Exception {
        alice.focus("同事");
        alice.key(Handset.SOFT_RIGHT);
        ClassLoader l = alice.midlet().getClass().getClassLoader();
        Class<?> screen = l.loadClass("app.chat.FriendListScreen");
        Field tree = screen.getDeclaredField("friendsTree");
        tree.setAccessible(true);
        Object node = tree.get(screen.getMethod("getInstance").invoke(null));
        // Refreshes the tree from its root with no view.
        node.getClass().getMethod("expandNodeChildren", l.loadClass("app.richtext.ContentView")).invoke(node, (Object) null);
        String shown = alice.text();
        assertTrue(shown, shown.indexOf("同事") == shown.lastIndexOf("同事"));
        alice.focus("同事");
        alice.down();
        // After the refresh, the unfolded 同事 still shows its contact row.
        assertTrue(alice.focused(), alice.focused().startsWith("PollingList"));
    }

    /** J6: a message wraps at the spaces between words and starts a line at each newline, text added later is laid out, a touch on an empty message view selects nothing. */
    @Test(timeout = 90000)
    public void messageTextWraps() throws Exception {
        ClassLoader l = alice.midlet().getClass().getClassLoader();
        Method build = l.loadClass("app.chat.ChatUtil").getMethod("buildMessage", String.class, String.class,
                Calendar.class, int.class, boolean.class, boolean.class, boolean.class);
        String words = "the quick brown fox jumps over the lazy dog and then it runs all the way back home again";
        // Width 176 forces the long sentence onto several lines.
        Object view = build.invoke(null, "bob", "\\T" + words, null, 176, false, false, false);
        List<String> lines = laidOut(view);
        assertTrue(lines.toString(), lines.size() > 3);
        // Lines after the first hold only whole words of the text, so no word was cut.
        for (String line : lines.subList(1, lines.size())) {
            assertTrue(lines.toString(), Arrays.asList(words.split(" ")).containsAll(Arrays.asList(line.trim().split(" +"))));
        }
        view = build.invoke(null, "bob", "\\Tsee http://localhost now\nbye", null, 240, false, false, false);
        // The newline puts "bye" at the start of a line of its own.
        assertTrue(laidOut(view).toString(), laidOut(view).contains("bye"));
        // Text added after the first layout must be laid out at the end.
        view.getClass().getMethod("addItem", int.class, Object.class).invoke(view, 0, "later");
        lines = laidOut(view);
        assertTrue(lines.toString(), lines.get(lines.size() - 1).endsWith("later"));
        Object empty = l.loadClass("app.richtext.RichTextView").getConstructor().newInstance();
        // A touch on a view with no lines must not throw.
        empty.getClass().getMethod("onTouch", int.class, int.class).invoke(empty, 5, 5);
    }

    /** Lays a rich text view out at its width; the texts of its lines. */
    private static List<String> laidOut(Object view) throws Exception {
        // Lays out at the view's own width before the lines are read.
        view.getClass().getMethod("relayout", int.class).invoke(view, view.getClass().getMethod("getWidth").invoke(view));
        Class<?> rich = view.getClass().getSuperclass();
        // lines is a private field of the superclass; each line's text is its fragments joined in
        // order.
        Field f = rich.getDeclaredField("lines");
        f.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (Object line : (Vector<?>) f.get(view)) {
            Field fragments = line.getClass().getDeclaredField("fragments");
            fragments.setAccessible(true);
            StringBuilder sb = new StringBuilder();
            for (Object fragment : (Vector<?>) fragments.get(line)) {
                Method content = fragment.getClass().getDeclaredMethod("getContent");
                content.setAccessible(true);
                sb.append(content.invoke(fragment));
            }
            texts.add(sb.toString());
        }
        return texts;
    }
}

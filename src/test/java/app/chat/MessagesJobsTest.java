package app.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import server.StandInServer;

/** Issue 11: offline and system messages, chat logs and the send-to-any-account form, on the stand-in. */
public class MessagesJobsTest {
    private StandInServer server;
    private Handset alice, bob;

    @Before
    public void start() throws Exception {
        server = Handset.server();
    }

    @After
    public void stop() throws Exception {
        Handset.stop(server, alice, bob);
    }

    private Handset login(String name, String password) throws Exception {
        return LoginJobsTest.login(new Handset(server), name, password);
    }

    /** Exits the program and starts the phone again on its RMS, logging in anew. */
    private Handset restart(Handset phone, String name, String password) throws Exception {
        // Unlike LoginJobsTest.restart, this does not wait for the exit alert before 确定; it relies
        // on the pause in key().
        phone.menu("退出");
        phone.key(Handset.SOFT_RIGHT);
        phone.await("destroyed", () -> phone.destroyed());
        return LoginJobsTest.login(new Handset(server, phone), name, password);
    }

    /** Opens the chat log of the first contact of the group from the friend list. */
    private static void openLog(Handset phone, String group) throws Exception {
        phone.focus(group);
        phone.key(Handset.SOFT_RIGHT);
        // Moves from the group's row to its first contact.
        phone.down();
        phone.menu("聊天记录");
    }

    /** Waits until the chat log's panel of lines is laid out as high as the lines it holds, so they show. */
    private static void awaitLogLaidOut(Handset phone) throws Exception {
        phone.await("the log's lines laid out", () -> {
            // The display classes are taken from the MIDlet's loader, because the test's own
            // copies are separate classes.
            Object manager = phone.midlet().getClass().getClassLoader().loadClass("app.richtext.DisplayManager")
                    .getMethod("getInstance").invoke(null);
            Object screen = manager.getClass().getMethod("getCurrent").invoke(manager);
            Field f = screen.getClass().getDeclaredField("logPanel");
            f.setAccessible(true);
            Object panel = f.get(screen);
            int height = (Integer) panel.getClass().getMethod("getHeight").invoke(panel);
            // A height of 0 or one below the preferred height means the lines are not yet laid
            // out.
            return height > 0 && height == (Integer) panel.getClass().getMethod("getPreferredHeight").invoke(panel);
        });
    }

    private static void openSystemMessages(Handset phone) throws Exception {
        phone.action(Handset.RIGHT);
        phone.menu("系统消息");
    }

    /** J9: a message to an offline account reaches it at its next login, in its chat log with the sender. */
    @Test(timeout = 90000)
    public void offlineMessageArrivesAtLogin() throws Exception {
        alice = login("alice", "alice123");
        FriendListJobsTest.openChat(alice, "同事", "Bob");
        alice.type("while you were out");
        bob = login("bob", "bob123");
        bob.await("recent contact", () -> bob.text().contains("最近联系人(1/1)"));
        openLog(bob, "最近联系人");
        bob.awaitShown("ChatLogScreen", "while you were out");
    }

    /** J9: an add-friend result is a system message, kept over a restart, read and deleted for good; the peer, offline then, gets its notice at login. */
    @Test(timeout = 180000)
    public void systemMessagesReadAndDelete() throws Exception {
        bob = login("bob", "bob123");
        AddFriendJobsTest.add(bob, "dave");
        // The added friend counts as 0/1 in 我的好友.
        bob.awaitShown("FriendListScreen", "我的好友(0/1)");
        bob = restart(bob, "bob", "bob123");
        openSystemMessages(bob);
        bob.awaitShown("MessageListScreen", "系统消息(1/1)");
        assertTrue(bob.text(), bob.text().contains("dave(淘宝)成功"));
        bob.key(Handset.SOFT_LEFT);
        bob.awaitShown("FriendListScreen", "");
        bob.menu("删除系统消息");
        bob.awaitShown("MessageAlert", "删除系统消息");
        bob.key(Handset.SOFT_RIGHT);
        bob = restart(bob, "bob", "bob123");
        openSystemMessages(bob);
        bob.awaitShown("MessageListScreen", "系统消息(0/0)");
        // The field alice holds dave's handset from here on, so stop() closes it.
        alice = login("dave", "dave123");
        openSystemMessages(alice);
        alice.awaitShown("MessageListScreen", "bob(淘宝)已成功添加为好友");
    }

    /** J10: the chat log from a chat shows its lines at once, switches among the open chats and deletes one log, back to the chat; from the friend list too. */
    @Test(timeout = 90000)
    public void chatLogShowsAndDeletes() throws Exception {
        alice = login("alice", "alice123");
        FriendListJobsTest.openChat(alice, "同事", "Bob");
        alice.type("first line");
        alice.menu("返回");
        FriendListJobsTest.openChat(alice, "家人", "Carol");
        alice.type("hi carol");
        alice.menu("聊天记录");
        alice.awaitShown("ChatLogScreen", "hi carol");
        awaitLogLaidOut(alice);
        // The drop-down lists the open chats; Bob's log replaces Carol's.
        alice.choose("Bob");
        alice.awaitShown("ChatLogScreen", "first line");
        alice.key(Handset.SOFT_LEFT);  // 删除
        alice.awaitShown("MessageAlert", "删除");
        alice.key(Handset.SOFT_RIGHT);
        alice.await("log emptied", () -> alice.screen().equals("ChatLogScreen") && !alice.text().contains("first line"));
        alice.key(Handset.SOFT_RIGHT);
        alice.awaitShown("ChatPanel", "Carol");
        alice.menu("返回");
        alice.awaitShown("FriendListScreen", "家人");
        alice.menu("聊天记录");
        alice.awaitShown("ChatLogScreen", "hi carol");
        awaitLogLaidOut(alice);
    }

    /** J9: the chat logs outlive a restart; clearing all chat logs empties them, and so does the full-store alert's clear. */
    @Test(timeout = 120000)
    public void clearAllChatLogs() throws Exception {
        alice = login("alice", "alice123");
        FriendListJobsTest.openChat(alice, "同事", "Bob");
        alice.type("soon gone");
        alice.menu("返回");
        alice = restart(alice, "alice", "alice123");
        openLog(alice, "同事");
        alice.awaitShown("ChatLogScreen", "soon gone");
        alice.key(Handset.SOFT_RIGHT);
        alice.menu("设置", "清除聊天记录");
        alice.awaitShown("MessageAlert", "清除");
        alice.key(Handset.SOFT_RIGHT);
        alice.menu("聊天记录");
        alice.awaitShown("ChatLogScreen", "Bob");
        assertFalse(alice.text(), alice.text().contains("soon gone"));
        alice.key(Handset.SOFT_RIGHT);
        alice.fire();  // on Bob's row still
        alice.awaitShown("ChatPanel", "Bob");
        alice.type("gone too");
        alice.menu("聊天记录");
        alice.awaitShown("ChatLogScreen", "gone too");
        alice.key(Handset.SOFT_RIGHT);
        alice.menu("返回");
        // the message store reports a full RMS (less than 100000 bytes free) this way
        Method post = alice.midlet().getClass().getClassLoader().loadClass("app.chat.cache.ChatManager")
                .getDeclaredMethod("post", int.class, int.class, Object.class);
        post.setAccessible(true);
        // A static method, invoked with no receiver; the first alert is cancelled and the second
        // cleared.
        post.invoke(null, 400, 0, "");
        alice.awaitShown("MessageAlert", "存储空间已满");
        alice.key(Handset.SOFT_LEFT);  // 取消
        alice.awaitShown("FriendListScreen", "");
        post.invoke(null, 400, 0, "");
        alice.awaitShown("MessageAlert", "存储空间已满");
        alice.key(Handset.SOFT_RIGHT);  // 清除
        alice.menu("聊天记录");
        alice.awaitShown("ChatLogScreen", "Bob");
        assertFalse(alice.text(), alice.text().contains("gone too"));
    }

    /** J17: the send-to-any-account form (built, on no menu) sends to the account typed; it reaches the peer's chat log. */
    @Test(timeout = 90000)
    public void sendToAnyAccount() throws Exception {
        alice = login("alice", "alice123");
        bob = login("bob", "bob123");
        // Loaded through alice's loader, so the form opens on alice's handset and not bob's.
        ClassLoader l = alice.midlet().getClass().getClassLoader();
        Class<?> screen = l.loadClass("app.chat.FriendListScreen");
        Constructor<?> c = l.loadClass("app.chat.FixedSendCommand").getDeclaredConstructor(screen, String.class);
        c.setAccessible(true);
        // Built directly because no menu offers this form; perform gets a null event.
        Object send = c.newInstance(screen.getMethod("getInstance").invoke(null), "fixed_send");
        l.loadClass("app.richtext.Command").getMethod("perform", l.loadClass("app.richtext.event.ActionEvent"))
                .invoke(send, (Object) null);
        alice.awaitShown("SendMessageScreen", "定向发送");
        alice.choose("淘宝");
        alice.down();
        alice.type("bob");
        alice.down();
        alice.type("to anyone");
        alice.key(Handset.SOFT_RIGHT);  // 发送
        alice.awaitShown("FriendListScreen", "");
        bob.await("recent contact", () -> bob.text().contains("最近联系人(1/1)"));
        openLog(bob, "最近联系人");
        bob.awaitShown("ChatLogScreen", "to anyone");
    }
}

package app.chat;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import server.StandInServer;

/** Issue 11: add a friend, with verification, and answer friend requests; handsets on the stand-in. */
public class AddFriendJobsTest {
    private StandInServer server;
    private Handset bob, carol, dave;

    @Before
    public void start() throws Exception {
        server = Handset.server();
        bob = login("bob", "bob123");
    }

    @After
    public void stop() throws Exception {
        Handset.stop(server, bob, carol, dave);
    }

    private Handset login(String name, String password) throws Exception {
        return LoginJobsTest.login(new Handset(server), name, password);
    }

    /** The friend list's add_friend entry, the account type (which moves on to the account field), the name, add. */
    static void add(Handset phone, String name) throws Exception {
        phone.menu("管理好友", "加为好友");
        phone.awaitShown("AddFriendScreen", "帐号类型");
        // Choosing the type moves focus to the account field, which reports itself as a
        // PasswordField, so the name typed next lands there.
        phone.choose("淘宝");
        assertTrue(phone.focused(), phone.focused().startsWith("PasswordField"));
        phone.type(name);
        phone.key(Handset.SOFT_RIGHT);
    }

    /** Adds carol, whose verification screen asks for a text, and sends it. */
    private static void addCarol(Handset phone, String text) throws Exception {
        add(phone, "carol");
        phone.awaitShown("VerifyRequestScreen", "对方需要验证");
        phone.focus("请输入验证信息");
        phone.type(text);
        phone.key(Handset.SOFT_RIGHT);
        phone.awaitShown("FriendListScreen", "我的好友");
    }

    /** Opens the friend requests from the chatting tab once count requests wait. */
    private static void openRequests(Handset phone, int count) throws Exception {
        // The label shows this count only after the server has delivered every request; the screen
        // then opens on request 1 of count.
        phone.await("requests", () -> phone.text().contains("好友请求(" + count + ")"));
        phone.action(Handset.RIGHT);
        phone.focus("好友请求");
        phone.fire();
        phone.awaitShown("FriendRequestScreen", "好友请求(1/" + count + ")");
    }

    /** Rejects the request shown through the menu entry, with the reason typed in VerifyRequestScreen. */
    private static void reject(Handset phone, String entry, String reason) throws Exception {
        phone.menu(entry);
        phone.awaitShown("VerifyRequestScreen", "拒绝请求");
        phone.focus("请输入验证信息");
        phone.type(reason);
        phone.key(Handset.SOFT_RIGHT);
    }

    /** The system messages of the chatting tab show the text. */
    private static void awaitSystemMessage(Handset phone, String text) throws Exception {
        // The system messages are on the chatting tab; the final LEFT puts the phone back on the
        // friend list for the next step.
        phone.awaitShown("FriendListScreen", "我的好友");
        phone.action(Handset.RIGHT);
        phone.menu("系统消息");
        phone.awaitShown("MessageListScreen", text);
        phone.key(Handset.SOFT_LEFT);
        phone.awaitShown("FriendListScreen", "好友请求");
        phone.action(Handset.LEFT);
    }

    /** Job 1: dave takes anyone; he shows up in bob's list at once. */
    @Test(timeout = 90000)
    public void addDirectly() throws Exception {
        assertTrue(bob.text().contains("我的好友(0/0)"));
        add(bob, "dave");
        // dave is not logged in, so he counts in the total but not as online.
        bob.awaitShown("FriendListScreen", "我的好友(0/1)");
    }

    /** Job 2: carol asks for verification (cancel, then send); bob's text reaches her, she allows, bob has her. */
    @Test(timeout = 90000)
    public void addWithVerification() throws Exception {
        carol = login("carol", "carol123");
        add(bob, "carol");
        bob.awaitShown("VerifyRequestScreen", "carol(淘宝)");
        // Cancelling the verification screen adds nothing, so the list stays 0/0.
        bob.key(Handset.SOFT_LEFT);
        bob.awaitShown("FriendListScreen", "我的好友(0/0)");
        addCarol(bob, "I am bob");
        openRequests(carol, 1);
        assertTrue(carol.text(), carol.text().contains("bob(淘宝)想加您为好友") && carol.text().contains("I am bob"));
        carol.menu("允许");
        // carol is logged in, so once she allows, she counts as online.
        bob.awaitShown("FriendListScreen", "我的好友(1/1)");
        awaitSystemMessage(bob, "添加联系人carol(淘宝)成功");
    }

    /** Job 3: two requests, paged with > and <; allow-and-add, reject with a reason, reject and black-list; back. */
    @Test(timeout = 120000)
    public void answerRequests() throws Exception {
        carol = login("carol", "carol123");
        dave = login("dave", "dave123");
        addCarol(dave, "I am dave");
        addCarol(bob, "I am bob");
        // dave asked first, yet bob's later request is on the first page.
        openRequests(carol, 2);
        assertTrue(carol.text(), carol.text().contains("I am bob"));
        carol.focus(">");
        carol.fire();
        carol.awaitShown("FriendRequestScreen", "I am dave");
        carol.focus("<");
        carol.fire();
        carol.awaitShown("FriendRequestScreen", "I am bob");
        reject(carol, "拒绝", "not now");
        // Rejecting moves on to the next request, dave's.
        carol.awaitShown("FriendRequestScreen", "I am dave");
        awaitSystemMessage(bob, "拒绝理由:not now");
        carol.menu("允许并加对方为好友");
        dave.awaitShown("FriendListScreen", "我的好友(1/2)");
        carol.awaitShown("FriendRequestScreen", "好友请求(0/0)");
        // With no request left, the right soft key leaves the screen and LEFT returns to the
        // friend list, which now holds dave.
        carol.key(Handset.SOFT_RIGHT);
        carol.action(Handset.LEFT);
        carol.awaitShown("FriendListScreen", "我的好友(1/1)");
        addCarol(bob, "bob again");
        openRequests(carol, 1);
        reject(carol, "拒绝并加入黑名单", "go away");
        carol.awaitShown("FriendRequestScreen", "好友请求(0/0)");
        carol.key(Handset.SOFT_RIGHT);
        carol.action(Handset.LEFT);
        // bob lands in carol's black list and counts as online there.
        carol.awaitShown("FriendListScreen", "黑名单(1/1)");
        awaitSystemMessage(bob, "拒绝理由:go away");
    }

    /** Job 4: an empty name and one's own name are answered with the program's messages. */
    @Test(timeout = 90000)
    public void emptyNameAndSelf() throws Exception {
        add(bob, "");
        bob.awaitShown("MessageAlert", "帐号不能为空");
        bob.key(Handset.SOFT_LEFT);
        bob.awaitShown("AddFriendScreen", "帐号类型");
        // The alert returns to the form with focus still on the account field, so typing fills it
        // again.
        bob.type("bob");
        bob.key(Handset.SOFT_RIGHT);
        bob.awaitShown("MessageAlert", "不能添加自己为好友");
    }
}

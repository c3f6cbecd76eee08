package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import server.StandInServer;

/** Issue 9: start, log in, help, about and exit, through the MIDlet's own screens in MicroEmulator. */
public class LoginJobsTest {
    private StandInServer server;
    private Handset phone, bob;

    @Before
    public void start() throws Exception {
        server = Handset.server();
    }

    @After
    public void stop() throws Exception {
        Handset.stop(server, phone, bob);
    }

    /** Account type 淘宝, the account typed in (the last row of the account box), the password. */
    static void fill(Handset phone, String name, String password) throws Exception {
        // The account type comes first. The account box's last row opens a TextBox for a typed
        // account, and type() fires the password field.
        phone.choose("淘宝");
        phone.down();
        phone.choose("请输入帐号或手机号");
        phone.enter(name);
        phone.down();
        phone.type(password);
    }

    /** Fills the login form of a started handset and waits for the friend list. */
    static Handset login(Handset phone, String name, String password) throws Exception {
        fill(phone, name, password);
        phone.key(Handset.SOFT_RIGHT);
        phone.awaitShown("FriendListScreen", "我的好友");
        return phone;
    }

    /**
     * Does not wait after 登录; each test waits for the outcome it expects, and cancelsARunningLogin
     * needs the login still running.
     */
    private Handset loggedIn(String name, String password) throws Exception {
        phone = new Handset(server);
        fill(phone, name, password);
        phone.key(Handset.SOFT_RIGHT);  // 登录
        return phone;
    }

    /** Logs alice in with one of the login option boxes ticked. */
    private void loggedInTicking(String box) throws Exception {
        phone = new Handset(server);
        fill(phone, "alice", "alice123");
        // FIRE on the focused box toggles its tick.
        phone.focus(box);
        phone.fire();
        phone.key(Handset.SOFT_RIGHT);
        phone.awaitShown("FriendListScreen", "家人");
    }

    /** Exits from the friend list (the accounts are written to RMS on exit) and starts the phone again, RMS kept. */
    private void restart() throws Exception {
        // Accounts reach RMS only on exit, so the restart waits for the MIDlet's destruction
        // before the stores are copied.
        phone.menu("退出");
        phone.awaitShown("MessageAlert", "确定要退出吗");
        phone.key(Handset.SOFT_RIGHT);
        phone.await("MIDlet destroyed", () -> phone.destroyed());
        phone = new Handset(server, phone);
    }

    /** J1: loading form and splash lead to the login screen with its fields and boxes. */
    @Test(timeout = 60000)
    public void startsToTheLoginScreen() throws Exception {
        phone = new Handset(server);
        String shown = phone.text();
        for (String s : new String[] {"消息助手", "帐号类型", "淘宝", "帐号", "密码", "记住密码"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }

    /** J2: a stand-in account logs in and sees its groups with online/total counts. */
    @Test(timeout = 60000)
    public void logsInToTheFriendList() throws Exception {
        loggedIn("alice", "alice123");
        phone.awaitShown("FriendListScreen", "家人(0/1)");
        assertTrue(phone.text().contains("同事(0/1)"));
    }

    /** J2: an empty password is answered on the login screen itself. */
    @Test(timeout = 60000)
    public void emptyPasswordIsRefused() throws Exception {
        loggedIn("alice", "");
        phone.awaitShown("LoginPanel", "密码不能为空");
    }

    /** J2: a wrong password gets the server's answer as the program's alert; back returns to the login screen. */
    @Test(timeout = 60000)
    public void wrongPasswordIsRefused() throws Exception {
        loggedIn("alice", "nope");
        phone.awaitShown("MessageAlert", "密码错误");
        phone.key(Handset.SOFT_LEFT);
        phone.await("login screen", () -> phone.screen().equals("LoginPanel"));
    }

    /** J2: cancel on the logging-in screen returns to the login screen, and the list does not come up after. */
    @Test(timeout = 60000)
    public void cancelsARunningLogin() throws Exception {
        loggedIn("alice", "alice123");
        // Read right after 登录 while the login is still running.
        assertEquals("ReadDataTab", phone.screen());
        phone.key(Handset.SOFT_LEFT);  // 取消
        phone.await("login screen", () -> phone.screen().equals("LoginPanel"));
        // Leaves time for a late result to bring up the list.
        Thread.sleep(2000);
        assertEquals("LoginPanel", phone.screen());
    }

    /** J2: 记住密码 (ticked for a typed-in account) brings the password back after an exit and a restart (RMS kept); 自动登录 unticked, the form waits. */
    @Test(timeout = 60000)
    public void remembersThePassword() throws Exception {
        loggedIn("alice", "alice123");
        phone.awaitShown("FriendListScreen", "家人");
        restart();
        assertTrue(phone.text().contains("alice"));
        // Leaves time for an automatic login that must not happen.
        Thread.sleep(2000);
        assertEquals("LoginPanel", phone.screen());
        phone.key(Handset.SOFT_RIGHT);  // 登录 with the remembered password
        phone.awaitShown("FriendListScreen", "家人");
    }

    /** J2: the TextBox's 确定 pressed on the account leaves its release to the login form, which runs nothing. */
    @Test(timeout = 60000)
    public void softKeyReleasedAloneRunsNothing() throws Exception {
        phone = new Handset(server);
        phone.choose("淘宝");
        phone.down();
        phone.choose("请输入帐号或手机号");
        phone.enter("alice");
        // The press went to the TextBox, so the form gets only the release.
        phone.release(Handset.SOFT_RIGHT);
        Thread.sleep(1000);
        assertEquals("LoginPanel", phone.screen());
        assertTrue(phone.text(), !phone.text().contains("密码不能为空"));
    }

    /** J3: 自动登录 with 记住密码 logs in at the next start with no key pressed. */
    @Test(timeout = 60000)
    public void logsInByItselfAtTheNextStart() throws Exception {
        loggedInTicking("自动登录");
        restart();
        phone.awaitShown("FriendListScreen", "家人");
    }

    /** J3: 隐身登录 ends invisible (status 7,7): bob, logging in after alice, sees her offline. */
    @Test(timeout = 60000)
    public void logsInInvisible() throws Exception {
        loggedInTicking("隐身登录");
        bob = login(new Handset(server), "bob", "bob123");
        // The count 0/1 means bob's list counts alice as offline.
        assertTrue(bob.text(), bob.text().contains("同事(0/1)"));
    }

    /** J3: help and about open their pages from the menu and go back to the login screen. */
    @Test(timeout = 60000)
    public void showsHelpAndAbout() throws Exception {
        phone = new Handset(server);
        phone.menu("帮助", "使用帮助");
        phone.awaitShown("BaseMenuScreen", "登录：");
        phone.key(Handset.SOFT_LEFT);  // 返回
        phone.await("login screen", () -> phone.screen().equals("LoginPanel"));
        phone.menu("帮助", "关于");
        phone.awaitShown("BaseMenuScreen", "版本：");
        phone.key(Handset.SOFT_LEFT);
        phone.await("login screen", () -> phone.screen().equals("LoginPanel"));
    }

    /** J16: exit asks first, its soft keys over the screen's; cancel stays, OK destroys the MIDlet. */
    @Test(timeout = 60000)
    public void exits() throws Exception {
        phone = new Handset(server);
        phone.menu("退出");
        phone.awaitShown("MessageAlert", "确定要退出吗");
        int[] bars = phone.barHeights();
        // The alert's soft-key bar must be as high as the screen's under it.
        assertEquals(bars[1], bars[0]);
        phone.key(Handset.SOFT_LEFT);  // 取消
        phone.await("login screen", () -> phone.screen().equals("LoginPanel"));
        phone.menu("退出");
        phone.awaitShown("MessageAlert", "确定要退出吗");
        phone.key(Handset.SOFT_RIGHT);  // 确定
        phone.await("MIDlet destroyed", () -> phone.destroyed());
    }
}

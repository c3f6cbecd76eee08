/*
 * Checks the rules of the client's cache classes (stored accounts, group counts, the black list,
 * messages and groups) on phones made by an embedded ImJobsTest. Each phone has its own class
 * loader, so on() finds the public static helpers below in that loader's copy of this class and
 * runs them against that phone's ChatManager. The helpers return strings, which cross the loader
 * boundary as plain JDK values. start() and stop() hand the server's life and every phone's logout
 * to ImJobsTest. Tests without a timeout build cache objects directly in the test's own loader and
 * use no phone.
 */
package app.chat.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.event.Event;
import app.session.packet.BuddyListPacket;
import app.session.packet.RosterPacket;
import app.session.packet.SearchPacket;
import app.session.packet.TimestampedPacket;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Issue 3: the rules behind the joined cache members that jobs rest on, each on a phone of its own (ImJobsTest's
 * phones and stand-in server). The static methods below run inside a phone's class loader.
 */
public class CacheRulesTest {
    /**
     * Used as a helper, not run as a test: its setup and teardown are called by hand in start()
     * and stop().
     */
    private final ImJobsTest jobs = new ImJobsTest();

    @Before
    public void start() throws Exception {
        jobs.startServer();
    }

    @After
    public void stop() throws Exception {
        jobs.stopAll();
    }

    /** ImJobsTest.phone() (name null) or ImJobsTest.loggedIn(name, password); stopAll ends both. */
    private Object phone(String name, String password) throws Exception {
        // Both helpers are private on ImJobsTest, hence getDeclaredMethod plus setAccessible.
        Method m = name == null ? ImJobsTest.class.getDeclaredMethod("phone")
                : ImJobsTest.class.getDeclaredMethod("loggedIn", String.class, String.class);
        m.setAccessible(true);
        return name == null ? m.invoke(jobs) : m.invoke(jobs, name, password);
    }

    private static Object on(Object phone, String method, Object... args) throws Exception {
        // Loading this class again through the phone's loader makes the static helper see that
        // phone's ChatManager, not the test's copy.
        Method[] ms = phone.getClass().getClassLoader().loadClass(CacheRulesTest.class.getName()).getMethods();
        for (int i = 0; i < ms.length; i++) {
            // The first public method with the name wins and parameter types are not checked, so
            // helper names must stay distinct; a wrong argument list fails in invoke.
            if (ms[i].getName().equals(method)) {
                // Static target, so the receiver is null; args are spread as the method's
                // arguments, which is why deleted's single array is cast to Object by its caller.
                return ms[i].invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static void await(final Object phone, final String method, final String shown, final Object... args)
            throws Exception {
        // Polls the helper until its string equals shown, within ImJobsTest's wait.
        ImJobsTest.await(method + " " + shown, () -> shown.equals(on(phone, method, args)));
    }

    /** Logins as LoginSession files them (addFirst), exit (ChatUtil.exitApp), then what the next start reads. */
    public static String restart() {
        // The settings of the running client, stored in this phone's in-memory RMS.
        AccountStore store = ChatManager.getSettings();
        ImAccount alice = new ImAccount(0, "Alice");
        alice.setPassword("alice123");
        alice.setPasswordSaved(true);  // remember password
        alice.setInvisible(true);    // log in invisible
        store.addFirst(alice);
        store.addFirst(new ImAccount(1, "ali"));
        // A copy of alice is added again, and the expected "| alice | ali |" requires that repeat
        // to leave a single alice in type 0.
        store.addFirst(new ImAccount(alice));
        store.getOptions().setTipAudio(true);
        store.getOptions().setVibrate(false);
        // Writes accounts and options; the fresh AccountStore below reads them back as the next
        // start would.
        store.saveAccounts(true);
        AccountStore next = new AccountStore();
        ImAccount first = next.getDefaultAccount();
        // Null means no account was read back after the save.
        if (first == null) {
            return "no account";
        }
        // The three booleans are joined with no spaces, so "truetruefalse" reads as password
        // saved, invisible, and not auto-login.
        StringBuffer sb = new StringBuffer(first.getFullId() + " " + first.getPassword() + " " + first.isPasswordSaved()
                + first.isInvisible() + first.isAutoLogin() + " muted " + next.getOptions().isMuted() + " vibrate "
                + next.getOptions().isVibrate());
        // One "|" section per account type 0 to 2, each listing that type's names in stored order.
        for (int type = 0; type < 3; type++) {
            Vector v = next.getAccounts(type);
            sb.append(" |");
            for (int i = 0; i < v.size(); i++) {
                sb.append(' ').append(((ImAccount) v.elementAt(i)).getAccountName());
            }
        }
        return sb.toString();
    }

    private static ChatGroup group(long id) {
        // The group table is keyed by Long, so the id is boxed for the lookup; an unknown id gives
        // null.
        return (ChatGroup) ((Hashtable) ChatManager.getInstance().getGroupHandler().getValue()).get(new Long(id));
    }

    private static Contact contact(String id) {
        return (Contact) ((Hashtable) ChatManager.getInstance().getContactHandler().getValue()).get(id);
    }

    /** A group's "(online/total)" as the friend list's group title shows it. */
    public static String counts(Long id) {
        ChatGroup g = group(id.longValue());
        return g.getOnlineCount() + "/" + g.getTotalCount();
    }

    /** A contact's black-list bit (forbids chats and adding) and whether it is filed in the black list (group -6). */
    public static String blocked(String id) {
        Contact c = contact(id);
        // An unknown contact gives null, so await keeps polling until the contact list has
        // arrived.
        return c == null ? null : c.isBlackListed() + "," + c.getMemberships().contains(group(ChatGroup.ID_BLACK_LIST));
    }

    /** FriendListScreen.addToBlacklist's request to the server / MoveOutBlackCommand. */
    public static void block(String id, Boolean in) {
        // Adding sends the black-list request; removing takes the contact out of the black-list
        // group.
        if (in.booleanValue()) {
            ChatManager.addToBlackList(id);
        } else {
            ChatManager.removeFromGroup(group(ChatGroup.ID_BLACK_LIST), contact(id));
        }
    }

    /** ChatManager.start's contact store, made while no account is current (before any login). */
    public static String storeWithoutAccount() {
        // Throwable is caught so any constructor failure returns as text and appears in the
        // assertion message.
        try {
            new ChatListStore();
            return "made";
        } catch (Throwable e) {
            return e.toString();
        }
    }

    /** What the reader hands ChatManager for the offline messages at login (event 9): one item per message. */
    public static void offlineBatch(String[] senders, String[] texts) {
        Vector items = new Vector();
        for (int i = 0; i < senders.length; i++) {
            // 100 + i gives each message its own number: 100, 101, and so on.
            items.addElement(new SearchPacket(senders[i], (byte) 0, 100 + i, texts[i]));
        }
        // Delivered through dispatch as the reader would, with the item count passed alongside the
        // items.
        ChatManager.getInstance().dispatch(new Event(9, new RosterPacket(0, items, items.size())));
    }

    /** The server's answer to a contact delete (event 5), listing the deleted names. */
    public static void deleted(String[] names) {
        Vector v = new Vector();
        for (int i = 0; i < names.length; i++) {
            v.addElement(names[i]);
        }
        ChatManager.getInstance().dispatch(new Event(5, new BuddyListPacket(0, v, 9)));
    }

    @Test(timeout = 60000)
    public void remembersAccountsAndSettingsAcrossARestart() throws Exception {
        // Expected: alice's full id, the saved password, the joined booleans, the two options,
        // then names per type, with type 2 empty.
        assertEquals("cntaobaoalice alice123 truetruefalse muted true vibrate false | alice | ali |",
                on(phone(null, null), "restart"));
    }

    @Test(timeout = 60000)
    public void countsOnlineFriendsPerGroup() throws Exception {
        Object bob = phone("bob", "bob123");
        // Bob turns busy before carol logs in, so carol has to learn it from her login.
        ImJobsTest.call(bob, "status", 1, 2);
        final Object carol = phone("carol", "carol123");
        ImJobsTest.await("bob busy", () -> "1,2".equals(ImJobsTest.call(carol, "presence", ImJobsTest.BOB)));
        // Only bob of the two friends in group 3 is logged in at this point.
        assertEquals("1/2", on(carol, "counts", 3L));  // a busy friend counts as online
        phone("alice", "alice123");
        // Alice's login raises the count to 2/2, and bob's logout lowers it again, both through
        // pushed presence.
        await(carol, "counts", "2/2", 3L);
        ImJobsTest.call(bob, "logout");
        await(carol, "counts", "1/2", 3L);
    }

    @Test(timeout = 60000)
    public void movesFriendsToAndOutOfTheBlackList() throws Exception {
        Object alice = phone("alice", "alice123");
        // Dave is already filed in the black list before any change; bob starts outside it.
        await(alice, "blocked", "true,true", "cntaobaodave");
        await(alice, "blocked", "false,false", ImJobsTest.BOB);
        on(alice, "block", ImJobsTest.BOB, Boolean.TRUE);
        await(alice, "blocked", "true,true", ImJobsTest.BOB);
        on(alice, "block", ImJobsTest.BOB, Boolean.FALSE);
        await(alice, "blocked", "false,false", ImJobsTest.BOB);
    }

    @Test
    public void messagesKeepTheirFlagAndSystemKind() {
        assertEquals(ChatMessage.STATUS_OFFLINE,
                new ChatMessage(ImJobsTest.BOB, "hi", 0L, ChatMessage.STATUS_OFFLINE).getFlag());
        assertTrue(new ChatMessage(ImJobsTest.BOB, ChatMessage.TYPE_NOTICE, "", 0L, (byte) 0).isSystemType());
        assertFalse(new ChatMessage(ImJobsTest.BOB, ChatMessage.TYPE_NOTICE_EXCLUDED, "", 0L, (byte) 0)
                .isSystemType());
        assertTrue(new ChatMessage(ImJobsTest.BOB, ChatMessage.TYPE_READ, "", 0L, (byte) 0).isSystemType());
    }

    @Test
    public void groupsMatchByNameAndBecomeClean() {
        ChatGroup g = new ChatGroup(1L, 0L, "同事");
        // new String gives a separate object with equal text, so matches must compare names by
        // content.
        assertTrue(g.matches(new TimestampedPacket(1L, 0L, new String("同事"))));  // a name parsed afresh
        g.setDirty(true);
        g.setDirty(false);
        assertFalse(g.isDirty());
    }

    @Test(timeout = 60000)
    public void makesTheContactStoreBeforeLogin() throws Exception {
        // The phone never logs in, so no account is current while the store is made.
        assertEquals("made", on(phone(null, null), "storeWithoutAccount"));
    }

    @Test(timeout = 60000)
    public void storesTheOfflineMessagesAfterABlackListedSender() throws Exception {
        final Object alice = phone("alice", "alice123");
        await(alice, "blocked", "true,true", "cntaobaodave");
        // Dave's message comes first in the batch; bob's must still be stored after it.
        on(alice, "offlineBatch", new String[] {"cntaobaodave", ImJobsTest.BOB},
                new String[] {"spam", "在吗"});
        // The chat is read once for the failure message and once for the check.
        assertTrue((String) ImJobsTest.call(alice, "chat", ImJobsTest.BOB),
                ((String) ImJobsTest.call(alice, "chat", ImJobsTest.BOB)).contains("<" + ImJobsTest.BOB + ":在吗"));
    }

    @Test(timeout = 60000)
    public void takesTheKnownNamesOfADeleteAnswer() throws Exception {
        final Object alice = phone("alice", "alice123");
        // Waiting for bob first ensures the delete answer finds him in the list.
        await(alice, "blocked", "false,false", ImJobsTest.BOB);
        // The answer lists a name this phone does not know before bob, and bob must still be
        // removed.
        on(alice, "deleted", (Object) new String[] {"cntaobaozed", ImJobsTest.BOB});
        assertFalse((Boolean) ImJobsTest.call(alice, "isFriend", ImJobsTest.BOB));
    }
}

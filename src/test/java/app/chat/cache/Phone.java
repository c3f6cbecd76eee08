package app.chat.cache;

import app.chat.ChatUtil;
import app.chat.FriendListScreen;
import app.config.AppConfig;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * One phone: loaded by its own class loader (see ImJobsTest), so the client's static ChatManager, its RMS and
 * MicroEmulator's runtime are this phone's alone. Drives the client's classes the way its screens do.
 */
public final class Phone {
    public Phone(String allotUrl) throws Exception {
        // MicroEmulator's headless runtime as org.microemu.app.Headless.main sets it up, without starting a MIDlet
        Headless headless = new Headless();
        // Headless keeps its Common in a field that is read here by reflection, so initParams can
        // run without Headless.main starting a MIDlet.
        Field f = Headless.class.getDeclaredField("emulator");
        // With "--rms memory" the record stores live in memory, so each phone starts with empty
        // RMS and leaves nothing on disk.
        f.setAccessible(true);
        ((Common) f.get(headless)).initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        AppConfig.allotUrl = allotUrl;
        AppConfig.proxyHost = allotUrl.substring(7, allotUrl.indexOf('/', 7));
        ChatUtil.loadTheme(); // MainScreen's start-up thread, before any screen is built
    }

    /** LoginCommand + DelayedSendThread: account type 0 (cntaobao), the password kept as the account's nick name. */
    public boolean login(String name, String password) {
        ImAccount account = new ImAccount(0, name);
        account.setPassword(password);
        return ChatManager.getInstance().startSession(account, FriendListScreen.getInstance());
    }

    public boolean loggedIn() {
        return LoginSession.isLoggedIn(ChatManager.getConnection());
    }

    private static Contact contact(String id) {
        ChatListStore store = ChatManager.getInstance().getContactHandler();
        // Before a session exists the store is null, so lookups give null rather than throwing.
        return store == null ? null : (Contact) ((Hashtable) store.getValue()).get(id);
    }

    /** "onlineState,status" of a contact as the friend list shows it (Contact.getOnlineState/getStatus). */
    public String presence(String id) {
        Contact c = contact(id);
        // This is null for an unknown id or before login.
        return c == null ? null : c.getOnlineState() + "," + c.getStatus();
    }

    /** A contact filed in one of the account's own groups (id >= 0), not a stranger or a recent chat. */
    public boolean isFriend(String id) {
        Contact c = contact(id);
        return c != null && c.getEntryId() >= 0;
    }

    /** The chat with a peer as ChatPanel reads it, newest first: "<peer:text" received, ">peer:text" sent. */
    public String chat(String peer) {
        return lines(ChatManager.getInstance().getMessageHandler().loadMessages(peer));
    }

    /** The system messages (friend requests, acceptances) as FriendRequestScreen reads them: "type:sender:text". */
    public String system() {
        return lines(ChatManager.getInstance().getMessageHandler().getMessages());
    }

    private static String lines(Vector v) {
        StringBuffer sb = new StringBuffer();
        // A null vector gives "".
        for (int i = 0; v != null && i < v.size(); i++) {
            ChatMessage m = (ChatMessage) v.elementAt(i);
            // A system message is prefixed with its type in hex (type 26 gives "1a:"). Flag 1
            // marks a sent line (">"), anything else a received one ("<").
            sb.append(m.isSystemType() ? Integer.toHexString(m.getType()) + ":" : m.getFlag() == 1 ? ">" : "<")
                    .append(m.getSender()).append(':').append(m.getText()).append('\n');
        }
        return sb.toString();
    }

    /** ChatPanel's send: the text goes through MessageStore (stored in the chat, then sent). */
    public boolean say(String peer, String text) {
        return ChatManager.sendMessage(peer, text);
    }

    /** The status menu (SelectTab*Action): (1,30) online, (1,2) busy, (1,3) away, (7,7) invisible. */
    public boolean status(int basic, int detail) {
        return ChatManager.sendStatus(basic, detail);
    }

    /** AddFriendAction: FriendListScreen.showMessage(id). */
    public boolean addFriend(String peer) {
        return ChatManager.addContact(peer, 0L);
    }

    /** VerifyRequestScreen.submitVerify, verify type 0: the request with the verification text. */
    public boolean verify(String peer, String text) {
        return ChatManager.sendMessage(peer, ChatManager.getSettings().getCurrent().getPassword(), text);
    }

    /** FriendRequestScreen's allow: ChatManager.clearRequest(requester). */
    public boolean accept(String requester) {
        return ChatManager.getInstance().clearRequest(requester);
    }

    /** LogoutCommand / exit: ChatManager.logout(). */
    public boolean logout() {
        return ChatManager.getInstance().logout();
    }
}

// Stand-in for the IM server's handling of one client connection: handshake, login, lists, presence, relay, contacts.
package server;

import app.config.format.PacketFormatter;
import app.net.packet.Constants;
import app.util.ByteUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Vector;

final class Session extends Thread {
    // requests (client to server)
    static final int HEALTH_CHECK = 0x1000001;
    static final int VERSION_CHECK = 0x1000002;
    /** DataRecord, carrying the LOGIN request (ProfileRecord, 0x1000003) enciphered with the first key. */
    static final int LOGIN_WRAPPER = 0x1000004;
    static final int STATUS = 0x1000005;
    static final int RELOGIN = 0x1000006;
    static final int LOGOUT = 0x1000007;
    static final int STATUS_RECORD = 0x1000030;
    static final int ADD_CONTACT = 0x100000e;
    static final int REMOVE_CONTACT = 0x1000010;
    static final int ADD_CONTACT_ACK = 0x1000011;
    static final int ADD_BLACK = 0x1000017;
    static final int REMOVE_BLACK = 0x1000018;
    static final int OFFLINE_ACK = 0x100001e;
    static final int SEND_MESSAGE = 0x1000020;
    static final int PRESENCE_QUERY = 0x1000027;
    static final int NAME_RECORD = 0x1000042;
    // replies and notifications (server to client)
    static final int RSP_VERSION_CHECK = 0x1010002;
    static final int RSP_LOGIN = 0x1010003;
    static final int RSP_RELOGIN = 0x1010006;
    static final int RSP_LOGOUT = 0x1010007;
    static final int GROUP_LIST = 0x1010008;
    static final int CONTACT_LIST = 0x101000d;
    static final int RSP_ADD_CONTACT = 0x101000e;
    static final int RSP_REMOVE_CONTACT = 0x1010010;
    static final int RSP_ADD_CONTACT_ACK = 0x1010011;
    static final int BLACK_LIST = 0x1010016;
    static final int RSP_ADD_BLACK = 0x1010017;
    static final int RSP_REMOVE_BLACK = 0x1010018;
    static final int REVERSE_BLACK_LIST = 0x1010019;
    static final int PRESENCE_LIST = 0x101001b;
    static final int OFFLINE_MESSAGES = 0x101001d;
    static final int RSP_PRESENCE_QUERY = 0x1010027;
    static final int RSP_NAME_RECORD = 0x1010042;
    static final int FORCED_DISCONNECT = 0x1020005;
    static final int PRESENCE_CHANGE = 0x102000f;
    static final int NTF_IMMESSAGE = 0x1020010;

    /** Version check results the client knows (StatusCode): login with a notice, forced update. */
    static final int LOGIN_NOTICE = 1;
    static final int WARNING = 255;
    /** Child message commands (second-level payload). */
    static final int CHILD_ACK = 4;
    static final int CHILD_CONTACT_OP = 5;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextConnectNo = 1;

    private final Socket socket;
    private final Directory dir;
    private final DataInputStream in;
    private final OutputStream out;
    private String key;
    private int connectNo;
    private Directory.Account account;
    private volatile boolean closed;

    Session(Socket socket, Directory dir) throws IOException {
        super("session-" + socket.getPort());
        this.socket = socket;
        this.dir = dir;
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    public void run() {
        try {
            byte[] header = new byte[24];
            while (!closed) {
                in.readFully(header);
                int length = Wire.bodyLength(header);
                if (length < 0 || length > 20000) {
                    throw new IOException("bad body length " + length);
                }
                byte[] data = new byte[24 + length];
                System.arraycopy(header, 0, data, 0, 24);
                in.readFully(data, 24, length);
                handle(Wire.command(header), data);
            }
        } catch (IOException e) {
            if (!closed) {
                log("connection ended: " + e);
            }
        } catch (RuntimeException e) {
            log("protocol error: " + e);
            e.printStackTrace();
        } finally {
            close();
        }
    }

    private void handle(int cmd, byte[] data) throws IOException {
        log("<- 0x" + Integer.toHexString(cmd) + " (" + (data.length - 24) + " bytes)");
        if (data.length == 24) {
            switch (cmd) {
            case HEALTH_CHECK:
                send(HEALTH_CHECK, null, false);
                return;
            case LOGOUT:
                logout();
                return;
            default:
                log("unknown header-only command 0x" + Integer.toHexString(cmd));
                return;
            }
        }
        if (cmd == VERSION_CHECK) {
            versionCheck(new Wire.Frame(data).open(null));
            return;
        }
        if (cmd == LOGIN_WRAPPER) {
            login(new Wire.Frame(data).open(null));
            return;
        }
        if (cmd == RELOGIN) {
            relogin(new Wire.Frame(data));
            return;
        }
        if (account == null) {
            log("0x" + Integer.toHexString(cmd) + " before login, ignored");
            return;
        }
        Wire.In body = new Wire.Frame(data).open(key).in();
        switch (cmd) {
        case STATUS:
        case STATUS_RECORD:
            status(body.u8(), body.u8());
            break;
        case SEND_MESSAGE:
            relay(body);
            break;
        case OFFLINE_ACK:
            offlineAck(body.u32());
            break;
        case ADD_CONTACT:
            addContact(body);
            break;
        case ADD_CONTACT_ACK:
            addContactAck(body);
            break;
        case REMOVE_CONTACT:
            removeContacts(body.strs());
            break;
        case ADD_BLACK:
            addBlack(body.str());
            break;
        case REMOVE_BLACK:
            body.u32();
            removeBlack(body.str());
            break;
        case PRESENCE_QUERY:
            presenceQuery(body.strs());
            break;
        case NAME_RECORD:
            log(account.id + " online/suspend notice " + body.str() + "," + body.u8());
            send(RSP_NAME_RECORD, new Wire.Out().str(account.id).u8(0), true);
            break;
        default:
            log("unknown command 0x" + Integer.toHexString(cmd));
        }
    }

    // ------------------------------------------------------------------ handshake and login

    private void versionCheck(Wire.Frame f) throws IOException {
        String version = f.in().str();
        int ret = 0;
        if (Directory.compareVersions(version, dir.minimumVersion) < 0) {
            ret = WARNING;
        } else if (Directory.compareVersions(version, dir.latestVersion) < 0) {
            ret = LOGIN_NOTICE;
        }
        byte[] k1 = randomKey();
        key = PacketFormatter.format(k1);
        synchronized (Session.class) {
            connectNo = nextConnectNo++;
        }
        String text = PacketFormatter.format(PacketFormatter.crypt(Constants.KEY, k1, 1));
        send(RSP_VERSION_CHECK, new Wire.Out().u32(ret).str("").u32(connectNo).str(text), false);
    }

    private void login(Wire.Frame wrapper) throws IOException {
        Wire.In w = wrapper.in();
        w.u32();
        w.str();
        Wire.Frame inner = new Wire.Frame(w.bytes());
        String userId = inner.peekExtension();
        Wire.In li = inner.open(key).in();
        int tokenFlag = li.u8();
        li.u32();
        String password = li.str();
        Directory.Account a = dir.get(userId);
        int ret = 0;
        if (a == null) {
            ret = 1;
        } else if (!passwordMatches(a, password, tokenFlag == 1)) {
            ret = 2;
        }
        if (ret != 0) {
            log("login of " + userId + " refused: " + ret);
            send(RSP_LOGIN, loginResponse(ret, null, new byte[8]), true);
            return;
        }
        byte[] k2 = randomKey();
        send(RSP_LOGIN, loginResponse(0, a, k2), true);
        key = PacketFormatter.format(k2);
        a.token = key;
        attach(a, 1, 30, true);
    }

    /** LOGIN response: the 11 fields in the order LoginResponse takes them. */
    private Wire.Out loginResponse(int ret, Directory.Account a, byte[] k2) {
        Wire.Out o = new Wire.Out();
        o.u32(ret);
        o.u32(Directory.now());
        o.u32(15);
        o.u32(0);
        o.bytes(k2);
        o.str(a == null ? "" : a.id);
        o.str("");
        o.str(a == null ? "" : md5(a.password)); // the saved-password token the client keeps when it remembers the password
        o.u32(connectNo);
        o.str(a == null ? "" : Integer.toHexString(connectNo) + PacketFormatter.format(k2));
        o.str("");
        return o;
    }

    private void relogin(Wire.Frame f) throws IOException {
        synchronized (Session.class) {
            connectNo = nextConnectNo++;
        }
        String userId = f.peekExtension();
        Directory.Account a = dir.get(userId);
        int ret = 0;
        int basic = 1;
        int detail = 30;
        if (a == null || a.token == null) {
            ret = 1;
        } else {
            try {
                Wire.In body = f.open(a.token).in();
                String password = body.str();
                body.str();
                body.u32();
                basic = body.u8();
                detail = body.u8();
                if (!passwordMatches(a, password, password.length() == 32)) {
                    ret = 2;
                }
            } catch (RuntimeException e) {
                ret = 2;
            }
        }
        if (ret != 0) {
            log("relogin of " + userId + " refused: " + ret);
            key = null;
            send(RSP_RELOGIN, new Wire.Out().u32(ret).u32(0).str(""), false);
            return;
        }
        key = a.token;
        send(RSP_RELOGIN, new Wire.Out().u32(0).u32(0).str(""), true);
        attach(a, basic, detail, false);
    }

    private static boolean passwordMatches(Directory.Account a, String password, boolean token) {
        if (token) {
            return md5(a.password).equalsIgnoreCase(password);
        }
        return a.password.equals(password);
    }

    /**
     * Makes this session the account's one session, pushes the lists and tells the contacts. A re-login carries no
     * list stamps and the client keeps its lists: it gets the presence and the offline messages only.
     */
    private void attach(Directory.Account a, int basic, int detail, boolean lists) throws IOException {
        Session old;
        synchronized (this) {
            synchronized (dir) {
                old = a.session;
                a.session = this;
                a.basic = basic;
                a.detail = detail;
                account = a;
            }
            log(a.id + " logged in (connection " + connectNo + ")");
            pushLists(lists);
        }
        if (old != null && old != this) {
            old.kick("您的帐号在别处登录，本次连接已断开。");
        }
        announce(a);
    }

    private void pushLists(boolean lists) throws IOException {
        Directory.Account a = account;
        Vector groups = new Vector();
        Vector contacts = new Vector();
        Vector black;
        Vector reverse;
        Vector presence = new Vector();
        Vector offline = new Vector();
        int stamp;
        synchronized (dir) {
            stamp = a.stamp;
            for (int i = 0; i < a.groups.size(); i++) {
                Directory.Group g = (Directory.Group) a.groups.elementAt(i);
                groups.addElement(new Wire.Out().i64(g.id).i64(g.stamp).str(g.name));
            }
            for (int i = 0; i < a.contacts.size(); i++) {
                contacts.addElement(contactItem((Directory.Contact) a.contacts.elementAt(i)));
            }
            black = (Vector) a.black.clone();
            reverse = dir.blackListedBy(a);
            Vector online = dir.onlineContacts(a);
            for (int i = 0; i < online.size(); i++) {
                presence.addElement(presenceItem((Directory.Account) online.elementAt(i)));
            }
            for (int i = 0; i < a.offline.size(); i++) {
                Directory.Offline m = (Directory.Offline) a.offline.elementAt(i);
                offline.addElement(new Wire.Out().str(m.from).u8(m.type).u32(m.time).bytes(m.child));
            }
        }
        if (lists) {
            send(GROUP_LIST, new Wire.Out().u32(0).structs(groups).u32(stamp), true);
            send(CONTACT_LIST, new Wire.Out().u32(0).structs(contacts).u32(stamp), true);
            send(BLACK_LIST, new Wire.Out().u32(0).strs(black).u32(stamp), true);
            send(REVERSE_BLACK_LIST, new Wire.Out().u32(0).strs(reverse).u32(stamp), true);
        }
        send(PRESENCE_LIST, new Wire.Out().u32(0).structs(presence), true);
        if (offline.size() > 0) {
            send(OFFLINE_MESSAGES, new Wire.Out().u32(0).structs(offline).u32(stamp), true);
        }
    }

    private static Wire.Out contactItem(Directory.Contact c) {
        return new Wire.Out().str(c.id).str(c.nick).str("").i64(c.groupId);
    }

    private static Wire.Out presenceItem(Directory.Account a) {
        int[] s = a.shownStatus();
        return new Wire.Out().str(a.id).u8(s[0]).u8(s[1]);
    }

    /** Sends a's presence to everyone who is to hear it. */
    private void announce(Directory.Account a) {
        Vector audience = dir.audience(a);
        for (int i = 0; i < audience.size(); i++) {
            ((Session) audience.elementAt(i)).presence(a);
        }
    }

    private void presence(Directory.Account a) {
        Vector items = new Vector();
        synchronized (dir) {
            items.addElement(presenceItem(a));
        }
        sendQuietly(PRESENCE_CHANGE, new Wire.Out().structs(items));
    }

    private void kick(String text) {
        log(account.id + " (connection " + connectNo + ") forced off");
        sendQuietly(FORCED_DISCONNECT, new Wire.Out().u8(1).str(text));
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    private void logout() throws IOException {
        if (account != null) {
            log(account.id + " logged off");
        }
        send(RSP_LOGOUT, null, false);
        close();
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
        }
        Directory.Account a = account;
        if (a == null) {
            return;
        }
        boolean wasCurrent;
        synchronized (dir) {
            wasCurrent = a.session == this;
            if (wasCurrent) {
                a.session = null;
            }
        }
        if (wasCurrent) {
            dir.dropWatcher(a.id);
            announce(a);
        }
    }

    // ------------------------------------------------------------------ after login

    private void status(int basic, int detail) {
        synchronized (dir) {
            account.basic = basic;
            account.detail = detail;
        }
        log(account.id + " status " + basic + "," + detail);
        announce(account);
    }

    private void relay(Wire.In body) {
        String to = body.str();
        int type = body.u8();
        byte[] child = body.bytes();
        int code = childCode(child);
        int time = Directory.now();
        Session target = null;
        synchronized (dir) {
            Directory.Account peer = dir.get(to);
            if (peer == null || peer.black.contains(account.id)) {
                log("message from " + account.id + " to " + to + " dropped");
                return;
            }
            if (peer.session == null) {
                if (code != CHILD_ACK) {
                    peer.offline.addElement(new Directory.Offline(account.id,
                            code == CHILD_CONTACT_OP ? 2 : 0, time, child));
                    log("message from " + account.id + " queued for " + to);
                }
                return;
            }
            target = peer.session;
        }
        log("message from " + account.id + " to " + to + " (child " + code + ", type " + type + ")");
        target.sendQuietly(NTF_IMMESSAGE, new Wire.Out().str(account.id).u32(time).bytes(child).u8(1));
    }

    private void offlineAck(int time) {
        synchronized (dir) {
            Vector queue = account.offline;
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (((Directory.Offline) queue.elementAt(i)).time <= time) {
                    queue.removeElementAt(i);
                }
            }
        }
        log(account.id + " acknowledged offline messages up to " + time);
    }

    private void addContact(Wire.In body) throws IOException {
        body.rawByte();
        body.rawByte();
        String peerId = body.str();
        body.str();
        body.str();
        long groupId = body.i64();
        int type = body.u8();
        int ret;
        int stamp;
        Directory.Contact added = null;
        synchronized (dir) {
            Directory.Account peer = dir.get(peerId);
            if (peer == null || peer == account) {
                ret = 2;
            } else if (account.findContact(peerId) != null) {
                ret = 1;
            } else if (peer.policy == 2) {
                ret = 9;
            } else if (peer.policy == 1 && type == 0) {
                ret = 5;
            } else {
                ret = 0;
                if (account.findGroup(groupId) == null) {
                    groupId = 0;
                }
                if (peer.policy == 1) {
                    peer.pending.put(account.id, new Long(groupId));
                } else {
                    added = new Directory.Contact(peer.id, peer.nick, groupId);
                    account.contacts.addElement(added);
                    dir.bump(account);
                }
            }
            stamp = account.stamp;
        }
        log(account.id + " adds " + peerId + " (type " + type + "): " + ret);
        Directory.Contact shown = added != null ? added : new Directory.Contact(peerId, "", groupId);
        send(RSP_ADD_CONTACT, new Wire.Out().u32(ret).u8(added != null ? 0 : type).item(contactItem(shown))
                .u32(stamp), true);
        if (added != null) {
            Directory.Account peer = dir.get(peerId);
            if (peer.online()) {
                presence(peer);
            }
        }
    }

    private void addContactAck(Wire.In body) throws IOException {
        int kind = body.u8();
        String requesterId = body.str();
        long groupId = body.i64();
        int ret = 0;
        int stamp = 0;
        Session notify = null;
        synchronized (dir) {
            Directory.Account requester = dir.get(requesterId);
            if (requester == null || account.pending.remove(requesterId) == null) {
                ret = 2;
            } else {
                if (requester.findGroup(groupId) == null) {
                    groupId = 0;
                }
                if (requester.findContact(account.id) == null) {
                    requester.contacts.addElement(new Directory.Contact(account.id, account.nick, groupId));
                    dir.bump(requester);
                }
                stamp = requester.stamp;
                notify = requester.session;
            }
        }
        log(account.id + " accepts " + requesterId + ": " + ret);
        send(RSP_ADD_CONTACT_ACK, new Wire.Out().u32(ret).u8(kind).i64(groupId).u32(stamp).str(requesterId), true);
        if (notify != null) {
            notify.presence(account);
        }
    }

    private void removeContacts(String[] ids) throws IOException {
        Vector removed = new Vector();
        int stamp;
        synchronized (dir) {
            for (int i = 0; i < ids.length; i++) {
                Directory.Contact c = account.findContact(ids[i]);
                if (c != null) {
                    account.contacts.removeElement(c);
                }
                removed.addElement(ids[i]);
            }
            stamp = dir.bump(account);
        }
        log(account.id + " removes " + removed);
        send(RSP_REMOVE_CONTACT, new Wire.Out().u32(0).strs(removed).u32(stamp), true);
    }

    private void addBlack(String id) throws IOException {
        int ret = 0;
        int stamp;
        Session notify = null;
        synchronized (dir) {
            Directory.Account other = dir.get(id);
            if (other == null || other == account) {
                ret = 2;
            } else {
                if (!account.black.contains(id)) {
                    account.black.addElement(id);
                    dir.bump(account);
                }
                if (other.findContact(account.id) != null) {
                    notify = other.session;
                }
            }
            stamp = account.stamp;
        }
        log(account.id + " black-lists " + id + ": " + ret);
        send(RSP_ADD_BLACK, new Wire.Out().u32(ret).str(id).u32(stamp), true);
        if (notify != null) {
            Vector items = new Vector();
            items.addElement(new Wire.Out().str(account.id).u8(0).u8(0));
            notify.sendQuietly(PRESENCE_CHANGE, new Wire.Out().structs(items));
        }
    }

    private void removeBlack(String id) throws IOException {
        int ret = 0;
        int stamp;
        Session notify = null;
        synchronized (dir) {
            Directory.Account other = dir.get(id);
            if (!account.black.removeElement(id)) {
                ret = 2;
            } else {
                dir.bump(account);
                if (other != null && other.findContact(account.id) != null) {
                    notify = other.session;
                }
            }
            stamp = account.stamp;
        }
        log(account.id + " takes " + id + " off the black list: " + ret);
        send(RSP_REMOVE_BLACK, new Wire.Out().u32(ret).str(id).u32(stamp), true);
        if (notify != null) {
            notify.presence(account);
        }
    }

    private void presenceQuery(String[] ids) throws IOException {
        Vector items = new Vector();
        synchronized (dir) {
            for (int i = 0; i < ids.length; i++) {
                Directory.Account o = dir.get(ids[i]);
                if (o == null) {
                    continue;
                }
                if (!o.watchers.contains(account.id)) {
                    o.watchers.addElement(account.id);
                }
                if (o.black.contains(account.id)) {
                    items.addElement(new Wire.Out().str(o.id).u8(0).u8(0));
                } else {
                    items.addElement(presenceItem(o));
                }
            }
        }
        send(RSP_PRESENCE_QUERY, new Wire.Out().u32(0).structs(items), true);
    }

    // ------------------------------------------------------------------ helpers

    /** The child command of a second-level payload (StringRecord: short command, int extra, int length, text). */
    static int childCode(byte[] child) {
        return child.length < 2 ? -1 : ByteUtils.readShort(child, 0);
    }

    private static byte[] randomKey() {
        byte[] k = new byte[8];
        RANDOM.nextBytes(k);
        return k;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Wire.gbk(s));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < d.length; i++) {
                sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private void send(int cmd, Wire.Out body, boolean encrypted) throws IOException {
        byte[] data;
        synchronized (this) {
            data = new Wire.Frame(cmd, body, encrypted ? key : null).encode();
            out.write(data);
            out.flush();
        }
        log("-> 0x" + Integer.toHexString(cmd) + (account == null ? "" : " to " + account.id));
    }

    /** Sends to another session from this one's thread; a failure there only ends that session. */
    private void sendQuietly(int cmd, Wire.Out body) {
        try {
            send(cmd, body, true);
        } catch (IOException e) {
            log("send failed: " + e);
            closed = true;
            try {
                socket.close();
            } catch (IOException e2) {
            }
        }
    }

    private static void log(String s) {
        HttpStub.log(s);
    }
}

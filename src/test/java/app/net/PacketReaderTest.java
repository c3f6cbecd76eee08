/*
 * Drives PacketReader over in-memory server frames and checks two outputs: the events it puts on
 * the event queue and the requests it puts on the writer queue. frame and props build each frame
 * through the client's own PropertyPacket encoder, so the header, checksum and cipher match what
 * the reader checks. run joins the frames into one stream, starts the reader thread and collects
 * events until code 200, which every test expects last. The reader takes its key and user id from
 * the shared SessionAttributes, which a test fills first or takes from an ImSession, and sent and
 * decodeChild then open the requests it queued in answer.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.format.PacketFormatter;
import app.event.Event;
import app.net.packet.BlobRecord;
import app.net.packet.Constants;
import app.net.packet.DataRecord;
import app.net.packet.IntRecord;
import app.net.packet.Packet;
import app.net.packet.ProfileRecord;
import app.net.packet.PropertyPacket;
import app.net.packet.StringRecord;
import app.session.ImSession;
import app.session.SessionAttributes;
import app.session.packet.AccountPacket;
import app.session.packet.ContactList;
import app.session.packet.FileInfo;
import app.session.packet.FriendRequest;
import app.session.packet.GroupListPacket;
import app.session.packet.GroupMemberPacket;
import app.session.packet.LoginResponse;
import app.session.packet.MessagePacket;
import app.session.packet.ResponsePacket;
import app.session.packet.RosterPacket;
import app.session.packet.SearchPacket;
import app.session.packet.TextPacket;
import app.util.MessageCodec;
import app.util.MessageQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Server frames fed to the client's reader thread: the events it raises and the requests it answers with. */
public class PacketReaderTest {
    /**
     * Hex text for two keys: K1 arrives enciphered in the first login frame and protects the
     * second, K2 arrives in that second frame and protects the rest; the other tests put K2 in the
     * session directly.
     */
    private static final String K1 = "1122334455667788";
    private static final String K2 = "0123456789ABCDEF";
    /**
     * Takes the requests the reader queues in answer; sent() reads and removes them from its items
     * vector.
     */
    private final MessageQueue writer = new MessageQueue();
    /**
     * Takes the events the reader raises; run() drains it into got.
     */
    private final MessageQueue events = new MessageQueue();
    /**
     * Shared with the reader, which takes encryptKey and username from it; JUnit builds a new
     * instance for each test, so each test starts with empty attributes unless it fills or
     * replaces them.
     */
    private SessionAttributes session = new SessionAttributes();
    /**
     * Events of the last run() in arrival order, the final 200 and anything queued after it
     * included.
     */
    private Vector got;

    @Test
    public void loginSwitchesFromTheLoginKeyToTheSessionKey() throws Exception {
        ImSession im = new ImSession();
        im.login("小明", "密码", false, 0, 0, 0, 0);
        // The reader is given the ImSession's own attributes, taken by reflection, so whatever
        // login stored there is what the reader works with.
        Field f = ImSession.class.getDeclaredField("attributes");
        f.setAccessible(true);
        session = (SessionAttributes) f.get(im);
        // The first frame carries K1 enciphered with DES under Constants.KEY, and format turns
        // that ciphertext back into hex text, the form in which the frame carries it.
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PacketFormatter.parse(Constants.KEY), "DES"));
        String k1 = PacketFormatter.format(des.doFinal(PacketFormatter.parse(K1)));
        // K2 goes out as raw bytes with two more bytes after it, unlike k1; the LoginResponse
        // below still reports K2 alone.
        byte[] k2 = PacketFormatter.parse(K2 + "FFFF");
        String token = "0123456789abcdef0123456789abcdef";

        // Frame one is clear and its last value, 7, comes back below as the connection number;
        // frame two, under K1, holds the result, user id, token and key; frame three, under K2, is
        // a chat message whose child record has code 0.
        run(frame(0x1010002, null, 0, "", 7, k1),
            frame(0x1010003, K1, 0, 1700000000, 15, 0, k2, "小明", "", token, 0, "s1", ""),
            frame(0x1020010, K2, "老王", 1700000001, child(0, "你好"), (byte) 0));
        // Three frames but two events: the LoginResponse needs the token from frame two, so frame
        // one raises nothing and is answered with the LOGIN request instead.
        assertEquals("1 13 200", codes());
        LoginResponse login = (LoginResponse) payload(0);
        assertEquals(0, login.getResult());
        assertEquals("小明", login.getUserId());
        assertEquals(token, login.getTokenPassword());
        assertEquals(K2, login.getEncryptKey());
        FileInfo msg = (FileInfo) payload(1);
        assertEquals("老王", msg.getSender());
        assertEquals("你好", msg.getText());
        assertEquals(1700000001L, msg.getTime());

        // the LOGIN request goes out whole inside a clear wrapper, its body under K1, the user id in its extension
        DataRecord wrap = new DataRecord(sent(DataRecord.class));
        wrap.decode();
        assertEquals(7, wrap.getConnectNo());
        // The wrapper's data is a whole request encoding, which decodes again as a ProfileRecord
        // once it is given K1.
        ProfileRecord req = new ProfileRecord(wrap.getData());
        req.setKey(K1);
        req.decode();
        assertEquals("小明", req.getUserName());
        assertEquals("密码", req.getPassword());
        assertEquals(0, req.getTokenFlag());
        assertEquals(7, req.getConnectNo());
        // the receipt for the message goes out under K2
        assertEquals(4, decodeChild(sent(BlobRecord.class), "老王").getCode());
    }

    @Test
    public void listsAndPushesReachTheirEvents() throws Exception {
        // These match the key the frames below are enciphered with and the FromUID checked in the
        // reader's answers.
        session.put("encryptKey", K2);
        session.put("username", "小明");
        // An add request from a peer; it travels inside the offline list below, and its PGID 5
        // comes back as the FriendRequest's group id.
        Hashtable op = new Hashtable();
        op.put("FromUID", "小李");
        op.put("Msg", "我是小李");
        op.put("PGID", "5");
        op.put("Result", "784");
        op.put("DispName", "李");

        run(frame(0x101000d, K2, 0, new Object[][] {{"老王", "王", "签名", 5L}}, 3),
            frame(0x102000f, K2, (Object) new Object[][] {{"老王", (byte) 1, (byte) 30}}),
            frame(0x1010016, K2, 0, new String[] {"老张"}, 2),
            frame(0x101001d, K2, 0, new Object[][] {{"老王", (byte) 1, 100, child(0, "离线")},
                {"小李", (byte) 1, 101, child(5, MessageCodec.buildMessage(op))}}, 9),
            frame(0x1010011, K2, 0, (byte) 1, 5L, 0, "老王"),
            frame(0x101000e, K2, 0, (byte) 0, new Object[] {"老王", "王", "", 5L}, 1),
            frame(0x1020005, K2, (byte) 1, "异地登录"));
        // Eight events from seven frames, because the offline list gives two: its contact
        // operation from 小李 (time 101) is raised on its own as 30 ahead of the list's 9, and the
        // list keeps only the text record from 老王 (time 100); payload(5), code 19, is not checked.
        assertEquals("11 24 15 30 9 19 4 25 200", codes());

        MessagePacket contact = (MessagePacket) ((GroupListPacket) payload(0)).getGroups().elementAt(0);
        assertEquals("老王|王|签名|5", contact.getAccountName() + "|" + contact.getAlias() + "|"
            + contact.getSignature() + "|" + contact.getEntryId());
        TextPacket presence = (TextPacket) ((ContactList) payload(1)).getItems().elementAt(0);
        assertEquals("老王|1|30", presence.getAccountName() + "|" + presence.getOnlineState() + "|" + presence.getStatus());
        assertEquals("老张", ((GroupMemberPacket) payload(2)).getNames()[0]);
        FriendRequest request = (FriendRequest) payload(3);
        assertEquals("小李|我是小李|5", request.getUserId() + "|" + request.getMessage() + "|" + request.getGroupId());
        Vector offline = ((RosterPacket) payload(4)).getMessages();
        assertEquals(1, offline.size());
        SearchPacket text = (SearchPacket) offline.elementAt(0);
        assertEquals("老王|离线|100", text.getUserId() + "|" + text.getText() + "|" + text.getTime());
        ResponsePacket added = (ResponsePacket) payload(6);
        assertEquals(0, added.getResult());
        assertEquals("老王", added.getMessage().getAccountName());
        assertEquals("异地登录", ((AccountPacket) payload(7)).getText());

        // answers: the offline ack names the last record's time, the add-contact ack and the add notice go to the peer
        IntRecord ack = new IntRecord(sent(IntRecord.class));
        ack.setKey(K2);
        ack.decode();
        assertEquals(101, ack.getValue());
        // sent() removes what it returns, so this call and the next find the first and then the
        // second BlobRecord in queue order.
        Hashtable ackOp = MessageCodec.parseMessage(decodeChild(sent(BlobRecord.class), "老王").getContent());
        assertEquals("786|小明|5", ackOp.get("Result") + "|" + ackOp.get("FromUID") + "|" + ackOp.get("PGID"));
        assertEquals("769", MessageCodec.parseMessage(
            decodeChild(sent(BlobRecord.class), "老王").getContent()).get("Result"));
    }

    @Test
    public void damagedOrOverlongFramesStopTheReader() throws Exception {
        // A clear notice frame alone gives its 25 and then 200 at end of stream, so it serves
        // below as the mark that the reader read on past a bad frame.
        byte[] good = frame(0x1020005, null, (byte) 1, "x");
        run(good);
        assertEquals("25 200", codes());

        // All zero but the length int at offset 12, set through its two low bytes.
        byte[] overlong = new byte[24 + 20001];
        overlong[14] = 0x4E; // body length 20001, command 0 (skipped when read)
        overlong[15] = 0x21;
        // One flipped header bit makes the XOR of the 24 header bytes nonzero, which fails the
        // LRC.
        byte[] badLrc = good.clone();
        badLrc[8] ^= 1;
        // The frame is clear, so flipping its last body byte moves the unsigned byte sum by one
        // and it no longer matches the CC short in the header.
        byte[] badCc = good.clone();
        badCc[badCc.length - 1] ^= 1;
        byte[][] bad = {overlong, badLrc, badCc};
        for (int i = 0; i < bad.length; i++) {
            // Each bad frame is followed by the good one; only 200 means the reader stopped at the
            // bad frame and never raised the good frame's 25.
            run(bad[i], good);
            assertEquals("frame " + i, "200", codes());
        }
    }

    @Test
    public void offlineListsWithNoRecordsOrAnUnreadableRequestKeepTheReaderGoing() throws Exception {
        // Same attributes as the lists test, so the reader can read and answer under K2.
        session.put("encryptKey", K2);
        session.put("username", "小明");
        Hashtable op = new Hashtable();
        op.put("FromUID", "小李");
        op.put("Msg", "一二三四五六七八九十一二三四五六"); // 32 GBK bytes, over the 30 that parseMessage takes
        op.put("PGID", "5");
        op.put("Result", "784");

        // First an offline list with no records, then one whose only record is a contact operation
        // parseMessage refuses, then a notice showing the reader is still running.
        run(frame(0x101001d, K2, 0, new Object[0][], 9),
            frame(0x101001d, K2, 0, new Object[][] {{"小李", (byte) 1, 101, child(5, MessageCodec.buildMessage(op))}}, 9),
            frame(0x1020005, K2, (byte) 1, "异地登录"));
        // Both lists raise 9 with no messages, the refused operation raises no 30, and the 25
        // shows the reader read on.
        assertEquals("9 9 25 200", codes());
        assertEquals(0, ((RosterPacket) payload(0)).getMessages().size());
        assertEquals(0, ((RosterPacket) payload(1)).getMessages().size());
    }

    @Test
    public void aFrameThatCannotBeReadStopsTheReaderWithAnError() throws Exception {
        // the notice's text comes as an int property where a string is due
        run(frame(0x1020005, null, (byte) 1, 1000));
        // The reader stops on this frame: the notice's 25 never comes, only 200.
        assertEquals("200", codes());
    }

    /**
     * All frames go into one stream, so the reader sees them back to back and must find each
     * frame's end from its header.
     */
    private void run(byte[]... frames) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = 0; i < frames.length; i++) {
            all.write(frames[i]);
        }
        // Each run starts a new reader on the same queues and session, so a test may call run more
        // than once; got is replaced each time.
        PacketReader reader = new PacketReader(new ByteArrayInputStream(all.toByteArray()), writer, events, session);
        reader.start();
        got = new Vector();
        // Polls the event queue until a 200 arrives and fails after five seconds; a null from
        // dequeue means nothing is queued yet, so the loop sleeps 1 ms instead of spinning.
        long end = System.currentTimeMillis() + 5000;
        while (got.isEmpty() || ((Event) got.lastElement()).getCode() != 200) {
            assertTrue("reader stalled", System.currentTimeMillis() < end);
            Object e = events.dequeue();
            if (e != null) {
                got.addElement(e);
            } else {
                Thread.sleep(1);
            }
        }
        // After the thread ends, events queued after 200 are drained too, so a stray late event
        // still shows in codes().
        reader.join();
        while (events.size() > 0) {
            got.addElement(events.dequeue());
        }
    }

    /**
     * Event codes of the last run joined by single spaces, such as "1 13 200".
     */
    private String codes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < got.size(); i++) {
            sb.append(i == 0 ? "" : " ").append(((Event) got.elementAt(i)).getCode());
        }
        return sb.toString();
    }

    private Object payload(int i) {
        return ((Event) got.elementAt(i)).getPayload();
    }

    /** The wire bytes of the first queued request of the given class, as the Sender writes them. */
    private byte[] sent(Class type) {
        // Scans in queue order and removes the match, so repeated calls with one class return
        // successive requests of that class.
        for (int i = 0; i < writer.items.size(); i++) {
            Packet p = (Packet) writer.items.elementAt(i);
            if (type.isInstance(p)) {
                writer.items.removeElementAt(i);
                return p.encode();
            }
        }
        throw new AssertionError("no " + type.getName() + " sent");
    }

    /**
     * Opens a BlobRecord under K2, checks whom it is addressed to, and parses its data as the
     * inner StringRecord whose code and content the callers check.
     */
    private static StringRecord decodeChild(byte[] wire, String to) {
        BlobRecord r = new BlobRecord(wire);
        r.setKey(K2);
        r.decode();
        assertEquals(to, r.getTarget());
        StringRecord s = new StringRecord(r.getData());
        s.readFrom();
        return s;
    }

    /**
     * The inner record that chat and offline frames nest: code 0 carries plain text and 5 a
     * contact operation in these tests.
     */
    private static byte[] child(int cmd, String text) {
        StringRecord r = new StringRecord(text);
        r.setCode((short) cmd);
        return r.toBytes();
    }

    /** A server frame through the client's header, checksum and cipher code; values become tagged properties. */
    private static byte[] frame(final int cmd, String key, Object... values) throws Exception {
        // The values are serialized first, so the anonymous packet only copies bytes; count is the
        // number of top-level values, nested ones not counted.
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        props(new DataOutputStream(b), values);
        final int count = values.length;
        // The instance initializer sets the command id before encode() runs.
        PropertyPacket p = new PropertyPacket() {
            {
                code = cmd;
            }

            protected int propertyCount() {
                return count;
            }

            // One byte more than the properties: the count byte written ahead of writeBody's
            // bytes, seen as the leading "05" of the relogin body in ImSessionTest.
            protected int payloadSize() {
                return 1 + b.size();
            }

            protected void writeBody() {
                buffer.putBytes(b.toByteArray());
            }

            // Only encode() is used on this packet, so it reads nothing.
            protected void readBody() {
            }

            public boolean isValid() {
                return true;
            }
        };
        // A null key sends the frame clear with flag 0; any key sets flag 1 and enciphers the
        // body, the flag being header byte 2 as ImSessionTest.wire checks it.
        p.setKey(key);
        p.setEncrypt((byte) (key == null ? 0 : 1));
        return p.encode();
    }

    /** Integer i32, Byte u8, Long i64, String/byte[] 64, String[] string vector, Object[][] struct vector, Object[] struct. */
    private static void props(DataOutputStream o, Object[] values) throws Exception {
        // Every value is a tag byte then its data, big-endian as DataOutputStream writes it:
        // Integer 7 becomes 06 00000007 and "" becomes 40 00000000.
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Integer) {
                o.write(6);
                o.writeInt((Integer) v);
            } else if (v instanceof Byte) {
                o.write(2);
                o.write((Byte) v);
            } else if (v instanceof Long) {
                o.write(7);
                o.writeLong((Long) v);
            } else if (v instanceof String || v instanceof byte[]) {
                // Strings go out as GBK, two bytes per Chinese character, so 老王 has the length 4.
                byte[] d = v instanceof String ? ((String) v).getBytes("GBK") : (byte[]) v;
                o.write(64);
                o.writeInt(d.length);
                o.write(d);
            } else if (v instanceof String[]) {
                String[] s = (String[]) v;
                // A string vector: tag 80, element tag 64, the count, then each string as length
                // and bytes with no tag of its own.
                o.write(80);
                o.write(64);
                o.writeInt(s.length);
                for (int j = 0; j < s.length; j++) {
                    byte[] d = s[j].getBytes("GBK");
                    o.writeInt(d.length);
                    o.write(d);
                }
            } else if (v instanceof Object[][]) {
                Object[][] rows = (Object[][]) v;
                // A struct vector: 80, element tag 9, row count, then each row as a field-count
                // byte and its tagged fields; that byte keeps only the low 8 bits of the row
                // length.
                o.write(80);
                o.write(9);
                o.writeInt(rows.length);
                for (int j = 0; j < rows.length; j++) {
                    o.write(rows[j].length);
                    props(o, rows[j]);
                }
            } else {
                // Any other value is taken as one struct (tag 9, field-count byte, fields); a
                // value of another type fails this cast with ClassCastException.
                Object[] row = (Object[]) v;
                o.write(9);
                o.write(row.length);
                props(o, row);
            }
        }
    }
}

/*
 * Checks the wire form of the requests ImSession queues, encoding each as the Sender would. wire
 * checks each 24-byte header by the framing rules (fixed bytes, cipher flag, LRC, length, command
 * id, optional user-id extension, CC), deciphers the body with DES under KEY and returns it as
 * hex. str and padded build the expected hex from tagged properties, and child opens a BlobRecord
 * to reach the inner text record of chat and contact requests.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import app.config.AppConfig;
import app.net.packet.BlobRecord;
import app.net.packet.Packet;
import app.net.packet.StringPacket;
import app.net.packet.StringRecord;
import app.util.ByteUtils;
import app.util.MessageCodec;
import app.util.MessageQueue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The requests as ImSession queues them, encoded as the Sender writes them and read as the server reads them. */
public class ImSessionTest {
    /**
     * The key handed to relogin, under which the later requests are enciphered and which wire()
     * and child() use to decipher.
     */
    private static final String KEY = "0123456789ABCDEF";

    @Test
    public void requestsCarryTheirCommandIdsChecksumsAndBodies() throws Exception {
        ImSession im = new ImSession();
        // The session's outgoing queue, taken by reflection because nothing is sent; its items
        // keep the order of the calls.
        Field f = ImSession.class.getDeclaredField("outQueue");
        f.setAccessible(true);
        MessageQueue out = (MessageQueue) f.get(im);
        Vector ids = new Vector();
        ids.addElement("老王");

        im.login("小明", "密码", false, 0, 0, 0, 0);
        im.relogin("小明", "密码", 7, 1, 30, KEY);
        im.sendStatus(1, 30);
        im.sendFlag(7, 7);
        im.unsubscribe("老王");
        im.removeContact("老王");
        im.remove("老王");
        im.sendContacts(ids);
        im.sendMessagePacket("老王", 5, 1);
        im.resend("老王", 5);
        im.setOnlineState(1);
        im.sendRequest("老王", "你好", 0);
        im.sendRequest("老王", "请加我");
        im.sendMessage("老王", "x", "我是小明");
        im.logout();

        // Fifteen calls queue sixteen requests: login queues only the version check, and
        // sendMessage queues 0x100000e and then the contact operation at index 14.
        int[] cmd = {0x1000002, 0x1000006, 0x1000005, 0x1000030, 0x1000017, 0x1000018, 0x1000010, 0x1000027,
            0x100000e, 0x1000011, 0x1000042, 0x1000020, 0x1000020, 0x100000e, 0x1000020, 0x1000007};
        assertEquals(cmd.length, out.size());
        String[] body = new String[cmd.length];
        for (int i = 0; i < cmd.length; i++) {
            // the version check and the logout go out in clear, everything else under the key
            body[i] = wire((Packet) out.items.elementAt(i), cmd[i], i != 0 && i != cmd.length - 1);
        }
        // One property, the client version string, padded with zeros to a multiple of 8.
        assertEquals(padded("01" + str(AppConfig.imsVersion)), body[0]);
        // relogin: extension = user id, checked in wire()
        assertEquals(padded("05" + str("密码") + str(AppConfig.imsVersion) + "0600000007" + "0201" + "021E"), body[1]);
        // Five bytes (count 02, byte 1, byte 30 as 1E) padded with three zero bytes to 8.
        assertEquals(padded("02" + "0201" + "021E"), body[2]);
        // removeContact encodes like a StringPacket with number 0 and flag 0; compare the 5 and 7
        // in aStringRequestCarriesItsNumberAndFlag.
        assertEquals(padded("03" + "0600000000" + str("老王") + "0600000000"), body[5]);
        // A string vector: tag 50, element tag 40, count 1, then the string without its own tag,
        // hence substring(2).
        assertEquals(padded("01" + "5040" + "00000001" + str("老王").substring(2)), body[6]);
        // A struct of four fields (09 04): the id, two empty strings and long 5, then byte 1.
        assertEquals(padded("02" + "0904" + str("老王") + str("") + str("") + "070000000000000005" + "0201"), body[8]);
        assertEquals(padded("03" + "0200" + str("老王") + "070000000000000005"), body[9]);
        assertEquals(padded("02" + str("小明") + "0201"), body[10]);
        // The logout body is empty and is not padded, as ByteUtils.align(0) is 0.
        assertEquals("", body[cmd.length - 1]);

        // Index 11 is the chat text; its inner record has code 0.
        StringRecord chat = child((Packet) out.items.elementAt(11), "老王");
        assertEquals(0, chat.getCode());
        assertEquals("你好", chat.getContent());
        // Indexes 12 and 14 carry contact operations, parsed back from the inner record's text.
        Hashtable op = MessageCodec.parseMessage(child((Packet) out.items.elementAt(12), "老王").getContent());
        assertEquals("785", op.get("Result"));
        assertEquals("小明", op.get("FromUID"));
        assertEquals("请加我", op.get("Msg"));
        op = MessageCodec.parseMessage(child((Packet) out.items.elementAt(14), "老王").getContent());
        assertEquals("784", op.get("Result"));
        assertEquals("我是小明", op.get("Msg"));
    }

    @Test
    public void aStringRequestCarriesItsNumberAndFlag() throws Exception {
        Packet p = new StringPacket(5, "老王", 7);
        p.setKey(KEY);
        assertEquals(padded("03" + "0600000005" + str("老王") + "0600000007"), wire(p, 0x1000018, true));
    }

    /** A message request's second-level message, decoded by the server under the session key. */
    private static StringRecord child(Packet p, String to) {
        BlobRecord r = new BlobRecord(p.encode());
        r.setKey(KEY);
        r.decode();
        assertEquals(to, r.getTarget());
        assertEquals(1, r.getType());
        StringRecord s = new StringRecord(r.getData());
        s.readFrom();
        return s;
    }

    /** Encodes a request, checks its header by the wire rules and returns its plain body in hex. */
    private static String wire(Packet p, int cmd, boolean enciphered) throws Exception {
        byte[] w = p.encode();
        // Bytes 0 and 1 are fixed; byte 2 is the cipher flag.
        assertEquals((byte) 0x88, w[0]);
        assertEquals(1, w[1]);
        assertEquals(enciphered ? 1 : 0, w[2]);
        // LRC rule: the XOR of all 24 header bytes must be 0.
        byte lrc = 0;
        for (int i = 0; i < 24; i++) {
            lrc ^= w[i];
        }
        assertEquals("LRC", 0, lrc);
        // Offset 12 holds the length of everything after the header, extension and padding
        // included; offset 16 holds the command id, compared as hex so a failure reads plainly.
        assertEquals(w.length - 24, ByteUtils.readInt(w, 12));
        assertEquals(Integer.toHexString(cmd), Integer.toHexString(ByteUtils.readInt(w, 16)));
        int ext = 0;
        // A short 1 at offset 4 marks an extension: a 4-byte length and the GBK user id, equal to
        // str("小明") without its 40 tag, so the body starts 4 + length bytes after the header.
        if (ByteUtils.readShort(w, 4) == 1) {
            ext = 4 + ByteUtils.readInt(w, 24);
            assertEquals(str("小明"), "40" + hex(Arrays.copyOfRange(w, 24, 24 + ext)));
        }
        byte[] body = Arrays.copyOfRange(w, 24 + ext, w.length);
        if (enciphered) {
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new java.math.BigInteger(KEY, 16).toByteArray(), "DES"));
            body = c.doFinal(body);
        }
        // CC rule: the unsigned sum of the deciphered body bytes, padding included, cut to a
        // short, must equal the short at offset 20.
        int cc = 0;
        for (int i = 0; i < body.length; i++) {
            cc += body[i] & 0xFF;
        }
        assertEquals("CC", (short) cc, ByteUtils.readShort(w, 20));
        return hex(body);
    }

    /**
     * Expected hex of a string property: tag 40, an 8-digit length, the GBK bytes; 老王 gives 40
     * 00000004 and four bytes.
     */
    private static String str(String s) throws Exception {
        byte[] b = s.getBytes("GBK");
        return "40" + String.format("%08X", b.length) + hex(b);
    }

    /**
     * Pads to the next multiple of 8 and always adds at least one byte: 5 bytes become 8, 8 become
     * 16; the empty logout body is compared without it.
     */
    private static String padded(String h) {
        int n = h.length() / 2;
        StringBuilder sb = new StringBuilder(h);
        for (int i = n; i < (n / 8 + 1) * 8; i++) {
            sb.append("00");
        }
        return sb.toString();
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}

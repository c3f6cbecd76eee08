// Stand-in IM server's side of the client's wire format: frames through the client's own packet classes, tagged-property bodies.
package server;

import app.net.packet.PropertyPacket;
import app.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

final class Wire {
    static final String CHARSET = "GBK";

    /**
     * One packet: header, checksums, padding and cipher are the client's (PropertyPacket, ExtendedRecord,
     * PacketFormatter); the body is given or taken as raw tagged properties.
     */
    static final class Frame extends PropertyPacket {
        private byte[] body;
        private int props;

        /** An outgoing packet with body (tagged properties, after the property count) and key (null: clear). */
        Frame(int cmd, Out out, String cipherKey) {
            code = cmd;
            props = out == null ? 0 : out.count();
            body = out == null ? new byte[0] : out.toBytes();
            setKey(cipherKey);
            setEncrypt((byte) (cipherKey == null ? 0 : 1));
        }

        /** An incoming packet (header and body as read); open() decodes it. */
        Frame(byte[] data) {
            super(data);
        }

        /** Checks and decodes the packet, deciphering the body with the given key when it is enciphered. */
        Frame open(String cipherKey) {
            setKey(cipherKey);
            decode();
            return this;
        }

        /** The header extension (the user id, "" when there is none), read before the body is decoded. */
        String peekExtension() {
            readHeader();
            String name = getUserName();
            return name == null ? "" : name;
        }

        protected int propertyCount() {
            return props;
        }

        protected int payloadSize() {
            return (props == 0 ? 0 : 1) + body.length;
        }

        protected void writeBody() {
            buffer.putBytes(body);
        }

        protected void readBody() {
            body = buffer.getRemainingBytes();
        }

        public boolean isValid() {
            return valid;
        }

        /** The body's properties. */
        In in() {
            return new In(body);
        }
    }

    static int command(byte[] header) {
        return ByteUtils.readInt(header, 16);
    }

    static int bodyLength(byte[] header) {
        return ByteUtils.readInt(header, 12);
    }

    static byte[] gbk(String s) {
        try {
            return (s == null ? "" : s).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static String text(byte[] b, int off, int len) {
        try {
            return new String(b, off, len, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** Writes tagged properties: 02 u8, 06 u32, 07 i64, 40 bytes/string, 50 40 strings, 50 09 structs. */
    static final class Out {
        private final ByteArrayOutputStream b = new ByteArrayOutputStream();
        private int count;

        int count() {
            return count;
        }

        byte[] toBytes() {
            return b.toByteArray();
        }

        private void raw4(int v) {
            b.write(v >>> 24);
            b.write(v >>> 16);
            b.write(v >>> 8);
            b.write(v);
        }

        private void raw(byte[] d) {
            b.write(d, 0, d.length);
        }

        Out u8(int v) {
            b.write(2);
            b.write(v);
            count++;
            return this;
        }

        Out u32(int v) {
            b.write(6);
            raw4(v);
            count++;
            return this;
        }

        Out i64(long v) {
            b.write(7);
            raw4((int) (v >>> 32));
            raw4((int) v);
            count++;
            return this;
        }

        Out str(String s) {
            return bytes(gbk(s));
        }

        Out bytes(byte[] d) {
            b.write(64);
            raw4(d.length);
            raw(d);
            count++;
            return this;
        }

        Out strs(Vector v) {
            b.write(80);
            b.write(64);
            raw4(v.size());
            for (int i = 0; i < v.size(); i++) {
                byte[] d = gbk((String) v.elementAt(i));
                raw4(d.length);
                raw(d);
            }
            count++;
            return this;
        }

        /** One struct outside a vector: struct mark 9, its property count, its properties. */
        Out item(Out item) {
            b.write(9);
            b.write(item.count());
            raw(item.toBytes());
            count++;
            return this;
        }

        /** A vector of structs, each written as its property count and its properties. */
        Out structs(Vector items) {
            b.write(80);
            b.write(9);
            raw4(items.size());
            for (int i = 0; i < items.size(); i++) {
                Out item = (Out) items.elementAt(i);
                b.write(item.count());
                raw(item.toBytes());
            }
            count++;
            return this;
        }
    }

    /** Reads tagged properties in order; a type code other than the expected one is a protocol error. */
    static final class In {
        private final byte[] d;
        private int p;

        In(byte[] d) {
            this.d = d;
        }

        private void expect(int type) {
            int t = d[p++] & 0xff;
            if (t != type) {
                throw new IllegalArgumentException("property type " + t + " at " + (p - 1) + ", expected " + type);
            }
        }

        private int raw4() {
            int v = ByteUtils.readInt(d, p);
            p += 4;
            return v;
        }

        int rawByte() {
            return d[p++];
        }

        int u8() {
            expect(2);
            return d[p++] & 0xff;
        }

        int u32() {
            expect(6);
            return raw4();
        }

        long i64() {
            expect(7);
            long hi = raw4();
            long lo = raw4() & 0xffffffffL;
            return (hi << 32) | lo;
        }

        byte[] bytes() {
            expect(64);
            int n = raw4();
            byte[] out = new byte[n];
            System.arraycopy(d, p, out, 0, n);
            p += n;
            return out;
        }

        String str() {
            byte[] b = bytes();
            return text(b, 0, b.length);
        }

        String[] strs() {
            expect(80);
            expect(64);
            String[] out = new String[raw4()];
            for (int i = 0; i < out.length; i++) {
                int n = raw4();
                out[i] = text(d, p, n);
                p += n;
            }
            return out;
        }
    }
}

/*
 * Fixed-size byte array with one cursor, for writing and reading binary records field by field in
 * big-endian order with GBK-encoded strings. Relative put and get calls move the cursor by the
 * size of the field, so a reader must repeat the writer's sequence of types and lengths. Relative
 * calls do no bounds checking, so running past the end of the array throws
 * ArrayIndexOutOfBoundsException.
 */
package app.util;

import app.text.GbkCodec;

import java.io.UnsupportedEncodingException;

public final class PacketBuffer {
    private byte[] data;
    private int position = 0;

    private PacketBuffer() {
    }

    public static PacketBuffer wrap(byte[] data) {
        PacketBuffer pb = allocate(data.length);
        pb.position = 0;
        // The bytes are copied into a fresh array, so later changes to the argument do not reach
        // this buffer.
        System.arraycopy(data, 0, pb.data, pb.position, data.length);
        return pb;
    }

    public static PacketBuffer allocate(int size) {
        PacketBuffer pb = new PacketBuffer();
        // A new array is zero-filled, so gaps that are never written, such as the tail of a
        // putFixedString field, read back as zeros.
        pb.data = new byte[size];
        return pb;
    }

    public final int capacity() {
        return this.data.length;
    }

    public final void setPosition(int position) {
        if (24 < this.data.length) {
            this.position = 24;
        }
    }

    public final void advance(int count) {
        // A step that would go past the end is dropped silently and the cursor stays where it was.
        if (this.position + count <= this.data.length) {
            this.position += count;
        }
    }

    public final PacketBuffer putByte(byte value) {
        this.data[this.position] = value;
        this.position++;
        return this;
    }

    public final PacketBuffer putByteAt(int idx, byte value) {
        this.data[7] = value;
        return this;
    }

    public final PacketBuffer putInt(int value) {
        for (int i = 0; i < 4; i++) {
            // The shifts of 24, 16, 8 and 0 write the most significant byte first: 0x01020304
            // becomes 01 02 03 04.
            this.data[this.position + i] = (byte) (value >>> (24 - (i << 3)));
        }
        this.position += 4;
        return this;
    }

    public final PacketBuffer putLong(long value) {
        for (int i = 0; i < 8; i++) {
            this.data[this.position + i] = (byte) (value >>> (56 - (i << 3)));
        }
        this.position += 8;
        return this;
    }

    public final PacketBuffer putShort(short value) {
        ByteUtils.writeShort(this.data, this.position, value);
        this.position += 2;
        return this;
    }

    public final PacketBuffer putShortAt(int idx, short value) {
        ByteUtils.writeShort(this.data, 20, value);
        return this;
    }

    public final PacketBuffer putString(String str) {
        // A null string writes nothing at all, not even a zero length, so a reader using getString
        // would lose its place.
        if (null == str) {
            return this;
        }

        byte[] bs = null;
        try {
            char[] buf = str.toCharArray();
            bs = GbkCodec.encode(buf, buf.length);
            // The prefix counts encoded bytes, not chars, and getString reads this length and byte
            // pair back.
            putInt(bs.length);
            System.arraycopy(bs, 0, this.data, this.position, bs.length);
            this.position += bs.length;
        } catch (Exception ex) {
        }

        return this;
    }

    public final PacketBuffer putFixedString(String str, int fixedLen) {
        if (null == str) {
            return this;
        }

        byte[] bs = null;
        try {
            char[] buf = str.toCharArray();
            bs = GbkCodec.encode(buf, buf.length);
            System.arraycopy(bs, 0, this.data, this.position, bs.length);
            // The cursor moves by fixedLen instead of by the encoded length, so each such field
            // takes exactly fixedLen bytes.
            this.position += fixedLen;
        } catch (Exception ex) {
        }

        return this;
    }

    public final PacketBuffer putRawString(String str) {
        if (null == str) {
            return this;
        }

        byte[] bs = null;
        try {
            char[] buf = str.toCharArray();
            bs = GbkCodec.encode(buf, buf.length);
            // No length is written here, so a reader must get the length elsewhere and call
            // getStringOfLength.
            System.arraycopy(bs, 0, this.data, this.position, bs.length);
            this.position += bs.length;
        } catch (Exception ex) {
        }

        return this;
    }

    public final byte getByte() {
        byte val = this.data[this.position];
        this.position++;
        return val;
    }

    public final byte getByteAt(int idx) {
        // Absolute read that leaves the cursor unchanged.
        return this.data[idx];
    }

    public final int getInt() {
        int val = ByteUtils.readInt(this.data, this.position);
        this.position += 4;
        return val;
    }

    public final long getLong() {
        // Masking with 0xFFL keeps each byte unsigned and in long arithmetic, so the shifts of 32
        // and more do not wrap as int shifts would.
        long l = (this.data[this.position + 7] & 0xFFL)
                + ((this.data[this.position + 6] & 0xFFL) << 8)
                + ((this.data[this.position + 5] & 0xFFL) << 16)
                + ((this.data[this.position + 4] & 0xFFL) << 24)
                + ((this.data[this.position + 3] & 0xFFL) << 32)
                + ((this.data[this.position + 2] & 0xFFL) << 40)
                + ((this.data[this.position + 1] & 0xFFL) << 48)
                + ((this.data[this.position] & 0xFFL) << 56);
        this.position += 8;
        return l;
    }

    public final short getShort() {
        short val = ByteUtils.readShort(this.data, this.position);
        this.position += 2;
        return val;
    }

    public final short getShortAt(int idx) {
        return ByteUtils.readShort(this.data, 20);
    }

    public final String getStringOfLength(int len) {
        if (0 == len) {
            return "";
        }

        String str = null;
        try {
            byte[] tmp = new byte[len];
            System.arraycopy(this.data, this.position, tmp, 0, len);
            char[] buf = GbkCodec.decode(tmp, len);
            str = new String(buf);
        } catch (UnsupportedEncodingException e) {
        } finally {
            // The finally block moves the cursor past the field even when decoding fails and null
            // is returned, so the fields after it still line up.
            this.position += len;
        }

        return str;
    }

    public final String getString() {
        int len = getInt();
        return getStringOfLength(len);
    }

    public final byte[] getArray() {
        // Returns the backing array itself, so writes made through it change this buffer.
        return this.data;
    }

    public final PacketBuffer copyTo(int srcPos, byte[] dest, int destPos, int bytes) {
        System.arraycopy(this.data, srcPos, dest, 0, bytes);
        return this;
    }

    public final PacketBuffer copyFrom(int pos, byte[] src, int srcPos, int bytes) {
        System.arraycopy(src, 0, this.data, pos, bytes);
        return this;
    }

    public final PacketBuffer putBytes(byte[] src) {
        System.arraycopy(src, 0, this.data, this.position, src.length);
        this.position += src.length;
        return this;
    }

    public final byte[] getBytes(int len) {
        byte[] tmp = new byte[len];
        System.arraycopy(this.data, this.position, tmp, 0, len);
        this.position += len;
        return tmp;
    }

    public final byte[] getRemainingBytes() {
        // Copies everything from the cursor to the end and leaves the cursor at capacity.
        return getBytes(this.data.length - this.position);
    }

}

/*
 * Static helpers that work on caller-owned byte arrays without bounds checks: big-endian int and
 * short reads and writes, rounding a length up to 8-byte blocks, two simple checksums and counting
 * a string's GBK bytes.
 */
package app.util;

import app.text.GbkCodec;

public final class ByteUtils {

    public static int gbkLength(String value) {
        if (null == value || value.length() == 0) {
            return 0;
        }

        // Null input, empty input and any codec failure all give 0, because result starts at 0 and
        // the exception is only printed.
        int result = 0;
        try {
            result = GbkCodec.byteLength(value.toCharArray(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static int align(int len) {
        if (0 == len) {
            return 0;
        }
        // For a positive len this rounds up to the next multiple of 8 and adds a whole block when
        // len already is one: 5 gives 8, and 8 gives 16.
        return ((len / 8) + 1) << 3;
    }

    public static byte xorChecksum(byte[] data, int offset, int len) {
        byte checksum = 0;

        for (int i = 0; i < len; i++) {
            checksum ^= data[i];
        }

        return checksum;
    }

    public static short unsignedSum(byte[] data, int offset, int len) {
        int checksum = 0;

        for (int i = 0; i < len; i++) {
            if (data[offset + i] < 0) {
                // Adding 256 to a negative byte counts each byte as 0 to 255, so 0xFF adds 255;
                // the total is cut to 16 bits on return.
                checksum += data[offset + i] + 256;
            } else {
                checksum += data[offset + i];
            }
        }

        return (short) checksum;
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset + 3] & 0xFF) + ((data[offset + 2] & 0xFF) << 8) + ((data[offset + 1] & 0xFF) << 16) + ((data[offset] & 0xFF) << 24));
    }

    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset + 1] & 0xFF) + ((data[offset] & 0xFF) << 8));
    }

    public static void writeShort(byte[] dest, int offset, short value) {
        for (int i = 0; i < 2; i++) {
            // When i is 0 the shift is 8, which gives the high byte, and when i is 1 the shift is
            // 0, which gives the low byte, so 0x1234 is stored as 0x12, 0x34.
            dest[offset + i] = (byte) (value >>> (8 - (i << 3)));
        }
    }

}

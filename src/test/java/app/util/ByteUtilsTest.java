/*
 * Checks the framing byte helpers: big-endian shorts and ints, padding to 8-byte blocks, and an
 * unsigned byte sum.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void shortsAndIntsAreBigEndianOnTheWire() {
        byte[] buf = new byte[6];
        ByteUtils.writeShort(buf, 1, (short) 0x1234);
        assertEquals(0x12, buf[1]);
        assertEquals(0x34, buf[2]);
        assertEquals((short) 0x1234, ByteUtils.readShort(buf, 1));

        byte[] word = {(byte) 0x81, 0x02, 0x03, (byte) 0xF4};
        assertEquals(0x810203F4, ByteUtils.readInt(word, 0));
    }

    @Test
    public void bodyLengthIsPaddedToTheNextBlockOfEight() {
        assertEquals(0, ByteUtils.align(0));
        assertEquals(8, ByteUtils.align(7));
        assertEquals(16, ByteUtils.align(8));
    }

    @Test
    public void checksumAddsBytesAsUnsigned() {
        byte[] data = {9, (byte) 0xFF, (byte) 0x80, 1};
        // Sums 3 bytes from index 1, so the 9 is left out and 0xFF counts as 255, not -1.
        assertEquals((short) (255 + 128 + 1), ByteUtils.unsignedSum(data, 1, 3));
    }
}

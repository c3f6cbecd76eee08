/*
 * Converts between char arrays and two-byte GBK byte arrays using a character table loaded once
 * from the resource charset.dat when the class initializes. decode turns each lead byte with its
 * high bit set, together with the byte after it, into a row and cell and reads the char at the
 * matching table position; encode reverses this through a map from char to table position. Bytes
 * below 0x80 pass through as single chars, and byteLength sizes encode's output array before it is
 * filled.
 */
package app.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class GbkCodec {
    /**
     * charTable maps a table position to a char and charIndex maps a char back to its position;
     * both are filled only by the static block.
     */
    private static char[] charTable = null;
    private static int tableSize;
    private static Hashtable charIndex = null;
    private static Class classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exception) {
            // A missing class surfaces as an Error rather than a checked exception.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    private static Class resourceClass = null;
    public static char[] decode(byte[] bytes, int length) throws UnsupportedEncodingException {

        // An empty array returns null; a length outside 1 to bytes.length means the whole array.
        if (bytes.length == 0) {
            return null;
        }
        if (length <= 0 || length > bytes.length) {
            length = bytes.length;
        }

        int charCount = 0;
        char[] chars;
        if (bytes == null || bytes.length == 0) {
            charCount = 0;
        } else {
            if (length <= 0 || length > bytes.length)
                length = bytes.length;
            int i = 0;
            charCount = 0;
            // First pass counts output chars: a negative byte has its high bit set and takes the
            // following byte with it.
            for (i = 0; i < length; i++) {
                if (bytes[i] < 0)

                    i++;
                charCount++;
            }
            // A lead byte in the last place pushes i to length + 1. For example 0x41, 0xB0, 0xA1
            // ends at i == 3, but 0x41, 0x41, 0xB0 ends at 4 and throws.
            if (bytes[length - 1] < 0 && i >= length + 1) {

                throw (new UnsupportedEncodingException("softgbk:The last byte is the wrong GBK format"));
            }
        }
        chars = new char[charCount];
        char code;

        for (int i = 0, j = 0; i < length; j++) {
            if (bytes[i] >= 0) {

                chars[j] = (char) bytes[i];
                i++;
                continue;
            }
            // Joins lead and trail into one 16-bit code, masking each byte to drop sign extension.
            code = (char) (((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xff));

            // Pairs outside 0xA1A1 to 0xF7FE decode to char 0 instead of failing.
            if (code < 0xa1a1 || code > 0xf7fe)
                code = 0x0;
            else {

                // row and cell count from 1; for example 0xB0 0xA1 gives row 16 and cell 1.
                int row = (code >> 8) - 0xa0;

                int cell = (code & 0x00ff) - 0xa0;

                // Rows 1 to 9 fill the first 9 * 94 = 846 table slots.
                if (row < 10) {


                    if (cell > 0 && cell < 95)
                        code = charTable[(row - 1) * 94 + cell - 1];
                    else {
                        code = 0x0;
                    }
                } else if ((row >= 10 && row <= 15) ||
                        (row <= 15)
                        || row >= 96) {
                    // Rows 10 to 15 have no table slots and decode to 0.
                    code = 0x0;
                } else {


                    // Later rows skip the six empty rows, so row 16, cell 1 maps to (16 - 7) * 94
                    // + 0 = 846, right after row 9.
                    if (cell > 0 && cell < 95)
                        code = charTable[(row - 7) * 94 + cell - 1];
                    else {
                        code = 0x0;
                    }
                }
            }
            chars[j] = code;
            i++;
            i++;
        }
        return chars;
    }


    public static byte[] encode(char[] chars, int length) {
        if (chars == null) {
            return null;
        }
        if (chars.length == 0) {
            return new byte[0];
        }
        char code;
        if (length <= 0 || length > chars.length) {
            length = chars.length;
        }

        byte[] bytes = new byte[byteLength(chars, length)];
        int pos;
        Integer index;
        for (int i = pos = 0; i < length; i++) {
            char curChar = chars[i];
            int row = 0x0000;
            int cell = 0x0000;
            char tableIndex = 0;
            // A char found in the table is replaced by its table position; any other char gets
            // tableSize, which sends it to the fallback branch.
            if ((index = (Integer) charIndex.get(new Character(curChar))) != null) {
                curChar = (char) index.intValue();
                tableIndex = curChar;
            } else {
                tableIndex = (char) tableSize;
            }
            if (tableIndex < tableSize) {
                // Inverse of decode: position 846 gives table row 846 / 94 + 1 = 10, shifted by
                // six to row 16, and cell 1, so the bytes are 0xB0 0xA1.
                if (curChar <= '\u777e') {
                    int tableRow = curChar / 94 + 1;
                    row = ((tableRow < 10) ? tableRow : tableRow + 6);
                    cell = curChar % 94 + 1;
                }

                byte high = (byte) (row + 0xa0);
                byte low = (byte) (cell + 0xa0);
                code = (char) (((high & 0xff) << 8) | (low & 0xff));

            } else {
                // Chars outside the table keep their own value: above 255 as a high and a low
                // byte, otherwise as one value below 256.
                if (curChar > 255) {
                    byte high = (byte) (curChar >> 8);
                    byte low = (byte) (curChar);

                    code = (char) (((high & 0xff) << 8) | (low & 0xff));
                } else {
                    code = (char) (curChar & 255);
                }
            }

            // Values below 128 take one byte and all others two, high byte first, so a char from
            // 128 to 255 outside the table becomes 0x00 followed by itself.
            if (code < 128) {

                bytes[pos++] = (byte) code;
            } else {

                bytes[pos++] = (byte) (code >> 8);

                bytes[pos++] = (byte) code;
            }
        }
        return bytes;
    }


    /**
     * Counts one byte for chars 1 to 127 and two for every other char, with the same length clamp
     * as encode.
     */
    public static int byteLength(char[] chars, int length) {
        int byteCount = 0;
        char curChar;
        if (chars == null || chars.length == 0) {
            return 0;
        }
        if (length <= 0 || length > chars.length) {
            length = chars.length;
        }
        for (int i = 0; i < length; i++) {
            curChar = chars[i];
            if (curChar > 0 && curChar <= 127) {
                byteCount++;
            } else {
                byteCount += 2;
            }
        }
        return byteCount;
    }

    static {
        InputStream in = null;
        // The class object is looked up by name, and the leading slash makes the resource path
        // absolute on the class path.
        if (resourceClass == null) {
            resourceClass = classFor("app.text.GbkCodec");
        }
        in = resourceClass.getResourceAsStream("/charset.dat");
        DataInputStream dataInputStream = new DataInputStream(in);
        try {
            // the whole table, as available() may count only what is buffered
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                table.write(buffer, 0, n);
            }
            dataInputStream = new DataInputStream(new ByteArrayInputStream(table.toByteArray()));
            int length = dataInputStream.available();
            charTable = new char[length / 2];
            charIndex = new Hashtable(length / 2);
            int j = 0;
            // Each entry is one big-endian two-byte char read by readChar, and its position j is
            // the index decode and encode use; a char that appears twice keeps its last position
            // in charIndex.
            for (; j < length / 2; j++) {
                char ch = dataInputStream.readChar();
                charTable[j] = ch;
                charIndex.put(new Character(ch), new Integer(j));
            }
            tableSize = charTable.length;
        } catch (IOException ioex) {
            ioex.printStackTrace();
            // Rethrowing unchecked makes class initialization fail, so the codec cannot be used
            // without its table.
            throw new RuntimeException(ioex.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

}

package app.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class GbkCodec {
    private static char[] charTable = null;
    private static int tableSize;
    private static Hashtable charIndex = null;
    private static Class classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    private static Class resourceClass = null;
    public static char[] decode(byte[] bytes, int length) throws UnsupportedEncodingException {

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
            for (i = 0; i < length; i++) {
                if (bytes[i] < 0)

                    i++;
                charCount++;
            }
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
            code = (char) (((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xff));

            if (code < 0xa1a1 || code > 0xf7fe)
                code = 0x0;
            else {

                int row = (code >> 8) - 0xa0;

                int cell = (code & 0x00ff) - 0xa0;

                if (row < 10) {


                    if (cell > 0 && cell < 95)
                        code = charTable[(row - 1) * 94 + cell - 1];
                    else {
                        code = 0x0;
                    }
                } else if ((row >= 10 && row <= 15) ||
                        (row <= 15)
                        || row >= 96) {
                    code = 0x0;
                } else {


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


    public static byte[] encode(char[] ch, int length) {
        if (ch == null) {
            return null;
        }
        if (ch.length == 0) {
            return new byte[0];
        }
        char temp;
        if (length <= 0 || length > ch.length) {
            length = ch.length;
        }

        byte[] bytes = new byte[byteLength(ch, length)];
        int strLen;
        Integer index;
        for (int i = strLen = 0; i < length; i++) {
            char curChar = ch[i];
            int numBits = 0x0000;
            int offset = 0x0000;
            int region = 0x0000;
            int pos = 0x0000;
            char unicode = 0;
            if ((index = (Integer) charIndex.get(new Character(curChar))) != null) {
                curChar = (char) index.intValue();
                unicode = curChar;
            } else {
                unicode = (char) tableSize;
            }
            if (unicode < tableSize) {
                if (curChar <= '\u777e') {
                    int cur = 0x0000;
                    cur = curChar / 94 + 1;
                    numBits = ((cur < 10) ? cur : cur + 6);
                    offset = curChar % 94 + 1;
                }

                byte high = (byte) (numBits + 0xa0);
                byte low = (byte) (offset + 0xa0);
                byte[] hl = new byte[2];
                hl[0] = high;
                hl[1] = low;
                temp = (char) (((hl[0] & 0xff) << 8) | (hl[1] & 0xff));

            } else {
                if (curChar > 255) {
                    byte high = (byte) (curChar >> 8);
                    byte low = (byte) (curChar);
                    byte[] hl = new byte[2];
                    hl[0] = high;
                    hl[1] = low;

                    temp = (char) (((hl[0] & 0xff) << 8) | (hl[1] & 0xff));
                } else {
                    temp = (char) (curChar & 255);
                }
            }

            if (temp < 128) {

                bytes[strLen++] = (byte) temp;
            } else {

                bytes[strLen++] = (byte) (temp >> 8);

                bytes[strLen++] = (byte) temp;
            }
        }
        return bytes;
    }


    public static int byteLength(char[] ch, int length) {
        int strLen = 0;
        char curChar;
        if (ch == null || ch.length == 0) {
            return 0;
        }
        if (length <= 0 || length > ch.length) {
            length = ch.length;
        }
        for (int i = 0; i < length; i++) {
            curChar = ch[i];
            if (curChar > 0 && curChar <= 127) {
                strLen++;
            } else {
                strLen += 2;
            }
        }
        return strLen;
    }

    static {
        InputStream in = null;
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
            int i = 0;
            int j = 0;
            for (; j < length / 2; j++) {
                char ch = dataInputStream.readChar();
                charTable[j] = ch;
                charIndex.put(new Character(ch), new Integer(j));
            }
            tableSize = charTable.length;
        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw new RuntimeException(ioex.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

}

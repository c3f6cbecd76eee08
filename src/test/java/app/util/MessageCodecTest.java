/*
 * Round-trips contact operations through MessageCodec.buildMessage and parseMessage: all six keys
 * come back equal, a Msg over 30 GBK bytes makes parseMessage return null, and text with tags or
 * ampersands in Msg and DispName survives.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class MessageCodecTest {

    @Test
    public void contactOperationSurvivesBuildAndParseUpToThirtyGbkBytesOfMsg() {
        // Fifteen Chinese characters at two GBK bytes each make exactly 30 bytes; adding "a" gives
        // 31.
        String thirty = "一二三四五六七八九十一二三四五";
        Hashtable op = new Hashtable();
        op.put("FromUID", "小明");
        op.put("ToUID", "老王");
        op.put("Msg", thirty);
        op.put("PGID", "-6");
        op.put("Result", "784");
        op.put("DispName", "明");

        Hashtable parsed = MessageCodec.parseMessage(MessageCodec.buildMessage(op));
        assertEquals(op, parsed);

        // DispName is removed here, yet parsing returns "" for it, so a missing field comes back
        // as an empty string.
        op.remove("DispName");
        op.put("Msg", thirty + "a");
        assertNull(MessageCodec.parseMessage(MessageCodec.buildMessage(op)));
        op.put("Msg", "");
        parsed = MessageCodec.parseMessage(MessageCodec.buildMessage(op));
        assertEquals("", parsed.get("DispName"));
        assertEquals("", parsed.get("Msg"));
    }

    @Test
    public void msgAndDispNameTextWithTagsOrAmpersandsSurvivesBuildAndParse() {
        Hashtable op = new Hashtable();
        op.put("FromUID", "小明");
        op.put("ToUID", "老王");
        op.put("Msg", "我是<Msg>小明</Msg>");
        op.put("PGID", "-6");
        op.put("Result", "784");
        op.put("DispName", "<明>&lt;");

        assertEquals(op, MessageCodec.parseMessage(MessageCodec.buildMessage(op)));
    }
}

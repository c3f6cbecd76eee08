/*
 * Converts between a Hashtable of six string fields and a flat tag text wrapped in CntOp, and
 * parses numeric field values. buildMessage writes the fields in a fixed order and escapes only
 * Msg and DispName. parseMessage finds each tag by text search and unescapes the same two fields.
 * Both directions turn a failure into a null result instead of throwing.
 */
package app.util;

import app.text.GbkCodec;

import java.util.Hashtable;

public final class MessageCodec {

    /**
     * Null and zero-length strings count alike, so toInt and toLong map both to 0.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() <= 0;
    }

    private static String openTag(String name) {
        return new StringBuffer().append("<").append(name).append(">").toString();
    }

    private static String closeTag(String name) {
        return new StringBuffer().append("</").append(name).append(">").toString();
    }

    /** Writes '&', '<' and '>' of a field's text as "&amp;", "&lt;" and "&gt;", so the text cannot close its tag. */
    private static String escape(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                // The '&' is escaped as well so that a literal "&lt;" typed into a field reads
                // back as "&lt;" and not as "<".
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Reads back the text that escape wrote. */
    private static String unescape(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("&amp;", i)) {
                sb.append('&');
                // The loop's own increment adds one more step, so i += 4 skips the five characters
                // of "&amp;" and i += 3 skips the four of "&lt;" or "&gt;"; "a&lt;b" reads back as
                // "a<b".
                i += 4;
            } else if (text.startsWith("&lt;", i)) {
                sb.append('<');
                i += 3;
            } else if (text.startsWith("&gt;", i)) {
                sb.append('>');
                i += 3;
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    public static Hashtable parseMessage(String xml) {
        Hashtable fields = new Hashtable();

        // The outer CntOp tag is never checked, and only the first occurrence of each tag is read.
        try {
            String val2 = null;
            String val = null;

            if(xml.indexOf(openTag("FromUID"))!=-1) {
                // The 9 is the length of "<FromUID>", so the substring starts just after the
                // opening tag; the 7, 5, 6, 8 and 10 below are the lengths of the other opening
                // tags in the same way.
                val = xml.substring(xml.indexOf(openTag("FromUID")) + 9, xml.indexOf(closeTag("FromUID")));
                fields.put("FromUID", val);
            } else {
                // The optional FromUID, ToUID and DispName fields default to "", so later lookups
                // get an empty string rather than null.
                fields.put("FromUID", "");
            }

            if(xml.indexOf(openTag("ToUID"))!=-1) {
                val = xml.substring(xml.indexOf(openTag("ToUID")) + 7, xml.indexOf(closeTag("ToUID")));
                fields.put("ToUID", val);
            } else {
                fields.put("ToUID", "");
            }

            int len = 0;
            // Msg, PGID and Result have no presence check: for a missing tag indexOf returns -1,
            // substring throws, and the catch makes the whole result null.
            val2 = unescape(xml.substring(xml.indexOf(openTag("Msg")) + 5, xml.indexOf(closeTag("Msg"))));
            len = GbkCodec.byteLength(val2.toCharArray(), 0);

            // A Msg longer than 30 GBK bytes rejects the whole message with null, not only that
            // field.
            if(len > 30) {
                return null;
            }

            fields.put("Msg", val2);
            fields.put("PGID", xml.substring(xml.indexOf(openTag("PGID")) + 6, xml.indexOf(closeTag("PGID"))));
            fields.put("Result", xml.substring(xml.indexOf(openTag("Result")) + 8, xml.indexOf(closeTag("Result"))));

            if(xml.indexOf(openTag("DispName"))!=-1) {
                val = unescape(xml.substring(xml.indexOf(openTag("DispName")) + 10, xml.indexOf(closeTag("DispName"))));
                fields.put("DispName", val);
            } else {
                fields.put("DispName", "");
            }

        } catch (Exception e) {
            // This also covers a null xml, which fails at the first indexOf.
            fields = null;
        }

        return fields;
    }

    public static String buildMessage(Hashtable fields) {
        try {
            StringBuffer sb = new StringBuffer();
            String val = null;

            // A missing key is written as an empty tag, so parseMessage still finds all six tags
            // in the output.
            sb.append(openTag("CntOp"));

            val = (String)fields.get("FromUID");
            if (val == null) {
                val = "";
            }
            sb.append(new StringBuffer().append(openTag("FromUID")).append(val).append(closeTag("FromUID")).toString());

            val = (String)fields.get("ToUID");
            if (val == null) {
                val = "";
            }
            sb.append(new StringBuffer().append(openTag("ToUID")).append(val).append(closeTag("ToUID")).toString());

            val = (String)fields.get("Msg");
            if (val == null) {
                val = "";
            }
            sb.append(new StringBuffer().append(openTag("Msg")).append(escape(val)).append(closeTag("Msg")).toString());

            val = (String)fields.get("PGID");
            if (val == null) {
                val = "";
            }
            sb.append(new StringBuffer().append(openTag("PGID")).append(val).append(closeTag("PGID")).toString());

            val = (String)fields.get("Result");
            if (val == null) {
                val = "";
            }
            sb.append(new StringBuffer().append(openTag("Result")).append(val).append(closeTag("Result")).toString());

            val = (String)fields.get("DispName");
            if (val == null) {
                val = "";
            }
            sb.append(new StringBuffer().append(openTag("DispName")).append(escape(val)).append(closeTag("DispName")).toString());

            sb.append(closeTag("CntOp"));

            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static long toLong(String val) {
        if (isEmpty(val)) {
            return 0L;
        }
        // Text that is not a number is not caught here, so the NumberFormatException from
        // parseLong reaches the caller.
        return Long.parseLong(val);
    }

    public static int toInt(String val) {
        if (isEmpty(val)) {
            return 0;
        }
        return Integer.parseInt(val);
    }

}

/*
 * Percent-encodes a string's UTF-8 bytes for a query. ASCII letters, digits and - _ . * stay as
 * they are, a space becomes +, and every other byte becomes %XX in upper-case hex; null gives "".
 */
package util;

import java.io.UnsupportedEncodingException;

/**
 * 把字符串编码为 URL 查询参数（UTF-8，%XX）
 */
public final class UrlEncoder {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private UrlEncoder() {
	}

	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		StringBuffer sb = new StringBuffer(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			// Masking keeps bytes above 0x7F positive, so b >> 4 indexes DIGITS within 0..15; for
			// example "é" gives %C3%A9.
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_'
					|| b == '.' || b == '*') {
				sb.append((char) b);
			} else if (b == ' ') {
				sb.append('+');
			} else {
				sb.append('%');
				sb.append(DIGITS[b >> 4]);
				sb.append(DIGITS[b & 0xf]);
			}
		}
		return sb.toString();
	}
}

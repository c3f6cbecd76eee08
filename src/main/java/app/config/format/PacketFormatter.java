/*
 * Turns bytes into upper-case hex, with or without spaces between bytes, turns hex back into
 * bytes, and runs DES over packet bodies one block at a time.
 */
package app.config.format;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 报文的十六进制表示与数据体加解密（DES，ECB，数据体已按 8 字节对齐）
 */
public final class PacketFormatter {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private PacketFormatter() {
	}

	public static String format(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Masking after the shift removes the sign bits of negative bytes; e.g. (byte) 0xA5
			// gives "A5".
			sb.append(DIGITS[(data[i] >> 4) & 0xf]);
			sb.append(DIGITS[data[i] & 0xf]);
		}
		return sb.toString();
	}

	public static String toHex(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(data.length * 3);
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(DIGITS[(data[i] >> 4) & 0xf]);
			sb.append(DIGITS[data[i] & 0xf]);
		}
		return sb.toString();
	}

	public static byte[] parse(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		// Two characters make one byte, so an odd last character is not read.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			result[i] = (byte) ((hi << 4) | lo);
		}
		return result;
	}

	/**
	 * @param key 十六进制密钥（8 字节）
	 * @param data 长度为 8 的倍数的数据
	 * @param mode 1 加密，0 解密
	 */
	public static byte[] crypt(String key, byte[] data, int mode) {
		DESEngine engine = new DESEngine();
		// Mode 1 encrypts and any other value decrypts; the key is the first 8 bytes parsed from
		// the hex string, which is 16 hex characters.
		engine.init(1 == mode, new KeyParameter(parse(key), 0, 8));
		byte[] result = new byte[data.length];
		int blocks = data.length / 8;
		// Each 8-byte block is processed alone with no chaining between blocks.
		for (int i = 0; i < blocks; i++) {
			engine.processBlock(data, i * 8, result, i * 8);
		}
		return result;
	}
}

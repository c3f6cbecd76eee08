/*
 * Inflates a raw DEFLATE stream into a buffer whose size the caller gives. inflate makes a
 * one-shot instance, and run walks the blocks, copying stored ones and, for Huffman blocks,
 * building canonical tables with build and passing them to codes, which reads symbols through
 * decode. Every bit read goes through bits, which shares the input position and bit buffer across
 * these steps. Any runtime error, including reading or writing past an array end, ends as a null
 * result.
 */
package app.util.compress;

/**
 * 解压 DEFLATE（RFC 1951，无 zlib 头）格式的数据体
 */
public final class Decompressor {
	/**
	 * Indexed by length symbol minus 257; base plus LENGTH_EXTRA bits gives the match length, e.g.
	 * symbol 265 is 11 plus one bit, so 11 or 12.
	 */
	private static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43,
			51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
	private static final int[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4,
			4, 4, 5, 5, 5, 5, 0 };
	/**
	 * Indexed by distance symbol the same way: symbol 4 is 5 plus one extra bit, so 5 or 6 bytes
	 * back.
	 */
	private static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385,
			513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
	private static final int[] DIST_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9,
			10, 10, 11, 11, 12, 12, 13, 13 };
	private static final int[] CL_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

	private byte[] in;
	private int inPos;
	private int bitBuf;
	private int bitCount;
	private byte[] out;
	private int outPos;

	private Decompressor(byte[] data, int originalLength) {
		in = data;
		// Output size is fixed up front; writing past it throws, and inflate returns null.
		out = new byte[originalLength];
	}

	/**
	 * @return 解压后的数据，出错时返回 null
	 */
	public static byte[] inflate(byte[] data, int originalLength) {
		try {
			Decompressor d = new Decompressor(data, originalLength);
			d.run();
			if (d.outPos != originalLength) {
				return null;
			}
			return d.out;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private int bits(int n) {
		// Bytes are pulled in one at a time only as needed, so fewer than 8 bits are left after
		// each call; n of 0 returns 0 without reading.
		while (bitCount < n) {
			bitBuf |= (in[inPos++] & 0xff) << bitCount;
			bitCount += 8;
		}
		int v = bitBuf & ((1 << n) - 1);
		bitBuf >>>= n;
		bitCount -= n;
		return v;
	}

	private void run() {
		int last;
		do {
			last = bits(1);
			int type = bits(2);
			if (type == 0) {
				// Dropping the leftover bits aligns to the next byte; then the 16-bit
				// little-endian length is read and it and the following two bytes are skipped (4
				// bytes).
				bitBuf = 0;
				bitCount = 0;
				int len = (in[inPos] & 0xff) | ((in[inPos + 1] & 0xff) << 8);
				inPos += 4;
				System.arraycopy(in, inPos, out, outPos, len);
				inPos += len;
				outPos += len;
			} else if (type == 1) {
				short[][] lit = new short[2][];
				short[][] dist = new short[2][];
				int[] lengths = new int[288];
				for (int i = 0; i < 288; i++) {
					lengths[i] = i < 144 ? 8 : (i < 256 ? 9 : (i < 280 ? 7 : 8));
				}
				build(lengths, 0, 288, lit);
				int[] dl = new int[30];
				for (int i = 0; i < 30; i++) {
					dl[i] = 5;
				}
				build(dl, 0, 30, dist);
				codes(lit, dist);
			} else if (type == 2) {
				int hlit = bits(5) + 257;
				int hdist = bits(5) + 1;
				int hclen = bits(4) + 4;
				int[] cl = new int[19];
				for (int i = 0; i < hclen; i++) {
					cl[CL_ORDER[i]] = bits(3);
				}
				short[][] clTable = new short[2][];
				build(cl, 0, 19, clTable);
				int[] lengths = new int[hlit + hdist];
				int n = 0;
				while (n < hlit + hdist) {
					int sym = decode(clTable);
					// Values 0 to 15 are lengths; 16 repeats the previous length 3 to 6 times, 17
					// writes 3 to 10 zeros, and 18 writes 11 to 138 zeros, e.g. 18 with extra bits
					// 0 gives 11 zeros.
					if (sym < 16) {
						lengths[n++] = sym;
					} else {
						int prev = 0;
						int rep;
						if (sym == 16) {
							prev = lengths[n - 1];
							rep = 3 + bits(2);
						} else if (sym == 17) {
							rep = 3 + bits(3);
						} else {
							rep = 11 + bits(7);
						}
						while (rep-- > 0) {
							lengths[n++] = prev;
						}
					}
				}
				short[][] lit = new short[2][];
				short[][] dist = new short[2][];
				build(lengths, 0, hlit, lit);
				build(lengths, hlit, hdist, dist);
				codes(lit, dist);
			} else {
				throw new IllegalArgumentException("bad block type");
			}
		} while (last == 0);
	}

	/** table[0] 每个码长的码数，table[1] 按码排序的符号 */
	private static void build(int[] lengths, int offset, int n, short[][] table) {
		short[] counts = new short[16];
		short[] symbols = new short[n];
		for (int i = 0; i < n; i++) {
			counts[lengths[offset + i]]++;
		}
		// Unused symbols (length 0) are left out of the counts, so decode never matches them.
		counts[0] = 0;
		short[] offs = new short[16];
		// offs[i] is where symbols of length i start, so symbols end up sorted by length, then by
		// symbol value.
		for (int i = 1; i < 16; i++) {
			offs[i] = (short) (offs[i - 1] + counts[i - 1]);
		}
		for (int i = 0; i < n; i++) {
			if (lengths[offset + i] != 0) {
				symbols[offs[lengths[offset + i]]++] = (short) i;
			}
		}
		table[0] = counts;
		table[1] = symbols;
	}

	private int decode(short[][] table) {
		int code = 0;
		int first = 0;
		int index = 0;
		// Code bits arrive most significant first; code - count < first means the code lies among
		// the count codes of this length, and its offset from first picks the symbol.
		for (int len = 1; len < 16; len++) {
			code |= bits(1);
			int count = table[0][len];
			if (code - count < first) {
				return table[1][index + (code - first)];
			}
			index += count;
			first += count;
			first <<= 1;
			code <<= 1;
		}
		throw new IllegalArgumentException("bad code");
	}

	private void codes(short[][] lit, short[][] dist) {
		while (true) {
			int sym = decode(lit);
			if (sym < 256) {
				out[outPos++] = (byte) sym;
			} else if (sym == 256) {
				return;
			} else {
				sym -= 257;
				int len = LENGTH_BASE[sym] + bits(LENGTH_EXTRA[sym]);
				int d = decode(dist);
				int back = DIST_BASE[d] + bits(DIST_EXTRA[d]);
				for (int i = 0; i < len; i++) {
					// Copied one byte at a time so overlapping matches work: distance 1 with
					// length 5 repeats the last byte five times.
					out[outPos] = out[outPos - back];
					outPos++;
				}
			}
		}
	}
}

/*
 * SHA-1 digest on top of BlockDigest. processBlock packs each 4-byte group it is given into a
 * big-endian word and runs compress once 16 words are collected. writeLength puts the two length
 * words at the end of the last block. readBytes calls finish, writes the five chaining words out
 * as 20 bytes and calls close, so the object is ready for a new message.
 */
package unnamed;

// Sha1Digest.java - Class to implement the SHA-1 algorithm
public final class Sha1Digest extends BlockDigest {
	private int h0, h1, h2, h3, h4; // current results.
	/**
	 * Message schedule: slots 0 to 15 hold the current block, and compress expands slots 16 to 79
	 * from them.
	 */
	private int[] schedule = new int[80];
	/**
	 * Number of words placed in the current block, from 0 to 16.
	 */
	private int wordCount;

	/**
	 * Simple constructor for a SHA1 digest.
	 */
	public Sha1Digest() {
		super(); close();
	}

	public final String getContent() {
		return "SHA-1";
	}

	protected final void processBlock(byte[] compBytes, int off) {
		schedule[wordCount++] =
			(compBytes[off  ]&0xff)<<24 | (compBytes[off+1]&0xff)<<16 |
			(compBytes[off+2]&0xff)<< 8 | (compBytes[off+3]&0xff);
		if (wordCount == 16) compress();
	}

	/**
	 * Writes a big-endian int. The first shift being >> rather than >>> does not matter, because
	 * the byte cast keeps only the low 8 bits.
	 */
	private static void writeInt(int intVal, byte[] out, int off) {
		out[off++] = (byte) (intVal >> 24);
		out[off++] = (byte) (intVal >>> 16);
		out[off++] = (byte) (intVal >>> 8);
		out[off] = (byte) intVal;
	}

	protected final void writeLength(long byteCount) {
		// Process the current block first if the length words no longer fit.
		if (wordCount > 14) compress();

		// The high half of the 64-bit count goes in word 14 and the low half in word 15. Words
		// from wordCount up to 13 are already zero, because compress and close clear them.
		schedule[14] = (int) (byteCount >>> 32);
		schedule[15] = (int) byteCount;
	}

	public final int readBytes(byte[] digestBytes, int offset) {
		finish();
		writeInt(h0, digestBytes, offset);		writeInt(h1, digestBytes, offset+4);
		writeInt(h2, digestBytes, offset+8);	writeInt(h3, digestBytes, offset+12);
		writeInt(h4, digestBytes, offset+16);

		close();
		return 20;
	}

	public final void close() {
		super.close();
		// Standard SHA-1 initial chaining values.
		h0 = 0x67452301;		h1 = 0xefcdab89;
		h2 = 0x98badcfe;		h3 = 0x10325476;
		h4 = 0xc3d2e1f0;
		wordCount = 0;

		for (int i = 0; i != schedule.length; i++) schedule[i] = 0;
	}

	private static int ch(int x, int y, int z)  { // standard SHA-1 functions.
		// Bitwise choose: each bit comes from y where x is 1 and from z where x is 0.
		return (x & y) | ((~x) & z);
	}
	private static int maj(int x, int y, int z) { // standard SHA-1 functions.
		// Bitwise majority: each bit is 1 when at least two of x, y and z have it set.
		return (x & y) | (x & z) | (y & z);
	}
	protected final void compress() {
		// Expands the 16 block words to 80: each new word is the XOR of four earlier ones, rotated
		// left by 1.
		for (int t = 16; t < 80; t++) {
			int val = schedule[t-3]^schedule[t-8]^schedule[t-14]^schedule[t-16];
			schedule[t] = ((val << 1) | (val >>> 31));
		}
	
		int t, a, b, c, d, e;
	
		t = 0;		a = h0;		b = h1;		c = h2;		d = h3;		e = h4;
		
		// Each of the four loops covers 20 of the 80 steps (ch, parity, majority, parity). One
		// pass does 5 steps and changes which variable plays each role instead of moving values,
		// so after 5 steps the roles are back in place.
		for (int s = 0; s < 4; s++)		{
			e += ((a << 5) | (a >>> 27)) + ch(b, c, d) + schedule[t++] + 0x5A827999;
			b = ((b << 30) | (b >>> 2));
			d += ((e << 5) | (e >>> 27)) + ch(a, b, c) + schedule[t++] + 0x5A827999;
			a = ((a << 30) | (a >>> 2));
			c += ((d << 5) | (d >>> 27)) + ch(e, a, b) + schedule[t++] + 0x5A827999;
			e = ((e << 30) | (e >>> 2));
			b += ((c << 5) | (c >>> 27)) + ch(d, e, a) + schedule[t++] + 0x5A827999;
			d = ((d << 30) | (d >>> 2));
			a += ((b << 5) | (b >>> 27)) + ch(c, d, e) + schedule[t++] + 0x5A827999;
			c = ((c << 30) | (c >>> 2));
		}

		for (int s = 0; s < 4; s++)	{
			e += ((a << 5) | (a >>> 27)) + (b^c^d) + schedule[t++] + 0x6ED9EBA1;
			b = ((b << 30) | (b >>> 2));
			d += ((e << 5) | (e >>> 27)) + (a^b^c) + schedule[t++] + 0x6ED9EBA1;
			a = ((a << 30) | (a >>> 2));
			c += ((d << 5) | (d >>> 27)) + (e^a^b) + schedule[t++] + 0x6ED9EBA1;
			e = ((e << 30) | (e >>> 2));
			b += ((c << 5) | (c >>> 27)) + (d^e^a) + schedule[t++] + 0x6ED9EBA1;
			d = ((d << 30) | (d >>> 2));
			a += ((b << 5) | (b >>> 27)) + (c^d^e) + schedule[t++] + 0x6ED9EBA1;
			c = ((c << 30) | (c >>> 2));
		}

		for (int s = 0; s < 4; s++)	{
			e += ((a << 5) | (a >>> 27)) + maj(b, c, d) + schedule[t++] + 0x8F1BBCDC;
			b = ((b << 30) | (b >>> 2));
			d += ((e << 5) | (e >>> 27)) + maj(a, b, c) + schedule[t++] + 0x8F1BBCDC;
			a = ((a << 30) | (a >>> 2));
			c += ((d << 5) | (d >>> 27)) + maj(e, a, b) + schedule[t++] + 0x8F1BBCDC;
			e = ((e << 30) | (e >>> 2));
			b += ((c << 5) | (c >>> 27)) + maj(d, e, a) + schedule[t++] + 0x8F1BBCDC;
			d = ((d << 30) | (d >>> 2));
			a += ((b << 5) | (b >>> 27)) + maj(c, d, e) + schedule[t++] + 0x8F1BBCDC;
			c = ((c << 30) | (c >>> 2));
		}

		for (int s = 0; s <= 3; s++) {
			e += ((a << 5) | (a >>> 27)) + (b^c^d) + schedule[t++] + 0xCA62C1D6;
			b = ((b << 30) | (b >>> 2));
			d += ((e << 5) | (e >>> 27)) + (a^b^c) + schedule[t++] + 0xCA62C1D6;
			a = ((a << 30) | (a >>> 2));
			c += ((d << 5) | (d >>> 27)) + (e^a^b) + schedule[t++] + 0xCA62C1D6;
			e = ((e << 30) | (e >>> 2));
			b += ((c << 5) | (c >>> 27)) + (d^e^a) + schedule[t++] + 0xCA62C1D6;
			d = ((d << 30) | (d >>> 2));
			a += ((b << 5) | (b >>> 27)) + (c^d^e) + schedule[t++] + 0xCA62C1D6;
			c = ((c << 30) | (c >>> 2));
		}

		// Adds this block's result into the chaining values; int overflow wraps, which gives the
		// mod 2^32 sum the algorithm uses.
		h0 += a;		h1 += b;		h2 += c;		h3 += d;		h4 += e;
		// Restarts the block count; slots 0 to 15 are then zeroed, so words never written, such as
		// those skipped when writeLength fills 14 and 15, read as zero.
		wordCount = 0;

		// Clear the block words for the next block.
		for (int i = 0; i < 16; i++) schedule[i] = 0;
	}
}

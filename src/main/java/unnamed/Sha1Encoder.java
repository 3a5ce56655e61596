package unnamed;

/**
 * SHA-1 implementation. Computes the SHA-1 hash of a string and returns it
 * in base64 encoding.
 */
public final class Sha1Encoder 
{
	private static int rotate(int x, int n)
	{
		// 32-bit left rotation. The >>> keeps the sign bit from filling the vacated bits.
		return (x << n) | (x >>> (32 - n));
	}

	/**
	 * This method return an hash value from a message.
	 * The hashing algorithm is a SHA.
	 *
	 * @param message the input message.
	 * @return the digested message.
	 */
	static public String sha1Base64(String message)
	{
		// getBytes uses the platform default encoding, so non-ASCII input hashes differently
		// across encodings.
		byte[] cleartexbytes = message.getBytes();

		// Convert input word in a 32bit-word integer array, padded to a multiple of 512 bits.
		int cleartextPaddedInt[] = new int[(((cleartexbytes.length+8) >> 6) + 1) * 16];

		// Sizing example: 3 bytes gives ((3 + 8) >> 6) + 1 = 1 block of 16 ints, and 56 bytes
		// gives 2 blocks.
		int i;
		for (i= 0; i<cleartexbytes.length; i++)
		{
			cleartextPaddedInt[i >> 2] |= (cleartexbytes[i] & 0xff) << (24 - (i % 4) * 8);
		}
		cleartextPaddedInt[i >> 2] |= 0x80 << (24 - (i % 4) * 8);
		// The last word holds the bit length. The word before it stays zero, so only lengths that
		// fit an int are encoded.
		cleartextPaddedInt[cleartextPaddedInt.length - 1] = cleartexbytes.length * 8;

		int[] w = new int[80];
		int a = 0x67452301;
		int b = 0xefcdab89;
		int c = 0x98badcfe;
		int d = 0x10325476;
		int e = 0xc3d2e1f0;

		for(int offset = 0; offset < cleartextPaddedInt.length; offset += 16)
		{
			int a0 = a;
			int b0 = b;
			int c0 = c;
			int d0 = d;
			int e0 = e;

			for(i = 0; i < 80; i++)
			{
				if (i<16)
				{
					w[i] = cleartextPaddedInt[offset+i];
				} else
				{
					w[i] = rotate(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
				}

				int t = rotate(a, 5) + e + w[i];

				if (i<20)
				{
					t += 0x5a827999 + ((b & c) | ((~b) & d));
				} else if(i<40)
				{
					t += 0x6ed9eba1 + (b ^ c ^ d);
				} else if(i<60)
				{
					// The round constants for rounds 40 to 59 and 60 to 79 are written as signed
					// int values.
					t += -0x70e44324 + ((b & c) | (b & d) | (c & d));
				} else
				{
					t += -0x359d3e2a + (b ^ c ^ d);
				}

				e = d;
				d = c;
				c = rotate(b, 30);
				b = a;
				a = t;
			}

			a += a0;
			b += b0;
			c += c0;
			d += d0;
			e += e0;
		}
		// The trailing 0 lets group 26 (bits 156 to 161) read a "next word" without going past the
		// digest.
		int digest[]={a, b, c, d, e, 0};


		// Transform integer to BASE64.
		// The 160-bit digest is encoded as 27 characters of 6 bits each,
		// followed by one '=' padding character.
		int sipcodeLength = 28;
		byte[] sipcode = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").getBytes();
		byte b64sha1code[] = new byte[sipcodeLength];
		int src1,src2;

		// 27 groups of 6 bits cover 162 bits. The 2 bits past 160 come from the zero word.
		for (i=0; i< 27; i++) 
		{
			// Get the word holding the current 6-bit group and, if the group
			// crosses a word boundary, the following word.
			src1 = digest[(i*6)>>5];
			src2 = (((i*6) & 0x1F) <= 26 ? 0 : digest[((i*6)>>5)+1]);
			int octets = 0;

			//  Big-endian order and sign extension.
			if (((i*6)&0x1F)<= 26) 
			{ 
				octets = (src1 >> (26 - ((i*6) & 0x1F)));
			} 
			else if (((i*6) & 0x1F)==28) 
			{
				// Offset 28 (group 10) takes 4 bits from this word and 2 from the next. Offset 30
				// takes 2 and 4.
				octets = ((src1 & 0xF) << 2) | ( (src2 >> 30) & 0x3);
			} 
			else 
			{
				octets = ((src1 & 0x3) << 4) | ( (src2 >> 28) & 0xF);
			}
			b64sha1code[i] = sipcode [octets & 0x3F]; // pick the 6 bit (and no more).
		}
		//post conversion: append one '=' at the end.
		b64sha1code[b64sha1code.length-1]='=';
		return new String(b64sha1code);
	}

}

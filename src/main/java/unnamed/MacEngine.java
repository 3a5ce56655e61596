package unnamed;

/**
 * HMAC (RFC 2104) over a SHA-1 digest that is driven as a ByteStream: writeBytes feeds it and
 * readBytes finishes it, writes the hash and resets it.
 */
public final class MacEngine
{
    /**
     * SHA-1 works on 64-byte blocks and gives 20 bytes.
     */
    private static final int BLOCK_LENGTH = 64;
    private static final int DIGEST_LENGTH = 20;

    private final ByteStream digest;
    private final byte[] inputPad = new byte[BLOCK_LENGTH];
    private final byte[] outputPad = new byte[BLOCK_LENGTH];

    public MacEngine(final ByteStream digest)
    {
        this.digest = digest;
    }

    /**
     * A key longer than a block is hashed first; a shorter one is padded with zeros.
     */
    public final void setKey(final TextWrapper key)
    {
        byte[] keyBytes = key.getData();
        digest.close();
        if (keyBytes.length > BLOCK_LENGTH)
        {
            digest.writeBytes(keyBytes, 0, keyBytes.length);
            keyBytes = new byte[DIGEST_LENGTH];
            digest.readBytes(keyBytes, 0);
        }
        for (int i = 0; i < BLOCK_LENGTH; i++)
        {
            final byte b = i < keyBytes.length ? keyBytes[i] : 0;
            inputPad[i] = (byte) (b ^ 0x36);
            outputPad[i] = (byte) (b ^ 0x5c);
        }
        digest.writeBytes(inputPad, 0, BLOCK_LENGTH);
    }

    public final void update(final byte[] data, final int offset, final int length)
    {
        digest.writeBytes(data, offset, length);
    }

    public final int getDigestLength()
    {
        return DIGEST_LENGTH;
    }

    /**
     * Writes the MAC at offset and starts a new message under the same key.
     * @return the number of bytes written
     */
    public final int doFinal(final byte[] out, final int offset)
    {
        final byte[] inner = new byte[DIGEST_LENGTH];
        digest.readBytes(inner, 0);
        digest.writeBytes(outputPad, 0, BLOCK_LENGTH);
        digest.writeBytes(inner, 0, DIGEST_LENGTH);
        final int written = digest.readBytes(out, offset);
        digest.writeBytes(inputPad, 0, BLOCK_LENGTH);
        return written;
    }
}

/*
 * Collects bytes into a 4-byte buffer and passes each full block to processBlock, counting every
 * byte taken in. writeBytes first tops up a partly filled buffer, then feeds whole blocks straight
 * from the caller's array, then buffers the rest. finish takes the bit count before padding, so
 * pad bytes are not counted, then hands it to writeLength and calls compress. close clears the
 * count and buffer for reuse.
 */
package unnamed;

public abstract class BlockDigest implements BufferedByteStream {
    private byte[] buffer = new byte[4];
    private int bufferPos = 0;
    private long byteCount = 0;

    protected BlockDigest() {
    }

    private void updateByte(byte b) {
        buffer[bufferPos++] = b;
        if (bufferPos == buffer.length) {
            processBlock(buffer, 0);
            bufferPos = 0;
        }
        byteCount++;
    }

    public final void writeBytes(byte[] data, int offset, int length) {
        while (bufferPos != 0 && length > 0) {
            updateByte(data[offset]);
            offset++;
            length--;
        }

        // The strict > leaves an exactly full last block to the byte loop below, which still
        // processes it through updateByte.
        while (length > buffer.length) {
            processBlock(data, offset);
            offset += buffer.length;
            length -= buffer.length;
            byteCount += buffer.length;
        }

        while (length > 0) {
            updateByte(data[offset]);
            offset++;
            length--;
        }
    }

    public final void finish() {
        long bitsTotal = byteCount << 3;
        // pad with 0x80 and zeros until the buffer is flushed, then append the bit length
        updateByte((byte) 0x80);
        while (bufferPos != 0)
            updateByte((byte) 0);
        writeLength(bitsTotal);
        compress();
    }

    public void close() {
        byteCount = 0;
        bufferPos = 0;
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = 0;
    }

    protected abstract void processBlock(byte[] block, int offset);

    protected abstract void writeLength(long bitCount);

    protected abstract void compress();
}

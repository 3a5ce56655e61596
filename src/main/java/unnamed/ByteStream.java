package unnamed;

/**
 * Byte Stream Abstraction.
 */
public abstract interface ByteStream
{
    /**
     * Closes the Stream.
     */
    public void close();
    /**
     * @return String Representation of Stream.
     */
    public String getContent();
    /**
     * Reads byte array from Stream.
     * @param buffer buffer
     * @param length length
     * @return int
     */
    public int readBytes(final byte[] buffer, final int length);
    /**
     * Writes byte array to stream.
     * @param buffer buffer
     * @param offset offset
     * @param length length
     */
    public void writeBytes(final byte[] buffer, final int offset, final int length);
}

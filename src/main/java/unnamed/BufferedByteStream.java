/*
 * Declares no members beyond those inherited from ByteStream.
 */
package unnamed;

public abstract interface BufferedByteStream extends ByteStream {

}

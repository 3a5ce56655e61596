/*
 * Turns a string into Base64 text. The string's bytes, in the platform default encoding, are read
 * in groups of three, and each group becomes four characters from ALPHABET. A last group of one or
 * two bytes is padded with '='. Null and empty input both give null.
 */
package unnamed;

/**
 * Encodes text as Base64.
 */
public final class Base64Encoder {
    /**
     * Maps each 6-bit value 0..63 to its output character: A-Z, then a-z, then 0-9, then '+' and
     * '/'.
     */
    private final static byte[] ALPHABET = {
        (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D',
        (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
        (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
        (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
        (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
        (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
        (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b',
        (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
        (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j',
        (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
        (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r',
        (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
        (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z',
        (byte) '0', (byte) '1', (byte) '2', (byte) '3',
        (byte) '4', (byte) '5', (byte) '6', (byte) '7',
        (byte) '8', (byte) '9', (byte) '+', (byte) '/',
    };
    
    /**
     * Default constructor.
     */
    public Base64Encoder() {
    }
    /**
     *
     * @param text the text
     * @return the encoded data, or null for null or empty text
     */
    public static String encodeBase64(final String text) {
        if (text == null) {
            return null;
        }
        
        final byte[] source = text.getBytes();
        byte[] destination;
        
        // Output is four bytes per started group of three: 6 bytes give 8, and 5 bytes give 4 * (1
        // + 1) = 8, with padding at the end.
        final int rest = source.length % 3;
        if (rest == 0) {
            destination = new byte[source.length * 4 / 3];
        } else {
            destination = new byte[4 * (source.length / 3 + 1)];
        }
        int w = 0;
        final int end = source.length - source.length % 3;
        for (int i = 0; i < end; i += 3) {
            // Masking with 0xff turns the signed byte into 0..255, so the right shifts below bring
            // in zeros rather than copies of the sign bit.
            final int i0 = source[i] & 0xff;
            final int i1 = source[i + 1] & 0xff;
            final int i2 = source[i + 2] & 0xff;
            
            // Splits the 24 bits into four 6-bit indexes; & 0x3f drops the bits that a shift
            // carries over from the neighbouring byte.
            destination[w] = ALPHABET[(i0 >>> 2) & 0x3f];
            destination[w + 1] = ALPHABET[(i0 << 4 | i1 >>> 4) & 0x3f];
            destination[w + 2] = ALPHABET[(i1 << 2 | i2 >>> 6) & 0x3f];
            destination[w + 3] = ALPHABET[i2 & 0x3f];
            w += 4;
        }
        
        // The leftover bytes fill the last four slots. For "Ma" (77, 97), case 2 gives indexes 19,
        // 22 and 4, so the output is "TWE=".
        switch (source.length % 3) {
            case 2: {
                final int i0 = source[source.length - 2] & 0xff;
                final int i1 = source[source.length - 1] & 0xff;
                destination[destination.length - 4] = ALPHABET[(i0 >>> 2) & 0x3f];
                destination[destination.length - 3] = ALPHABET[(i0 << 4 | i1 >>> 4) & 0x3f];
                destination[destination.length - 2] = ALPHABET[(i1 << 2) & 0x3f];
                destination[destination.length - 1] = (byte) '=';
                break;
            }
            case 1: {
                final int i0 = source[source.length - 1] & 0xff;
                destination[destination.length - 4] = ALPHABET[(i0 >>> 2) & 0x3f];
                destination[destination.length - 3] = ALPHABET[(i0 << 4) & 0x3f];
                destination[destination.length - 2] = (byte) '=';
                destination[destination.length - 1] = (byte) '=';
                break;
            }
            default:
        }
        if (destination.length == 0) {
            return null;
        }
        
        return new String(destination, 0, destination.length);
    }
}

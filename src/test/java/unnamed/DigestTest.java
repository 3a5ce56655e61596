/*
 * Checks the project's own SHA-1, HMAC-SHA1 and Base64 code byte for byte against the JDK's
 * MessageDigest, Mac and Base64 on the same inputs. Inputs are a fixed byte pattern at lengths
 * around SHA-1's 64-byte blocks, keys on each side of that block size, and short and non-ASCII
 * strings.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DigestTest
{
    /**
     * Fills each byte with i*7+3, cut to a byte, so bytes(4) is 3, 10, 17, 24; both
     * implementations hash exactly the same data.
     */
    private static byte[] bytes(int length)
    {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
        {
            b[i] = (byte) (i * 7 + 3);
        }
        return b;
    }

    /**
     * 55 and 56 sit where SHA-1's 0x80 pad byte and 8-byte length stop fitting in the last block.
     * 63, 64 and 65 straddle one full block, and 0 and 1000 cover empty and multi-block input.
     */
    private static final int[] LENGTHS = { 0, 1, 3, 4, 55, 56, 63, 64, 65, 1000 };

    @Test
    public void sha1DigestMatchesTheJdk() throws Exception
    {
        // A single digest serves every length, so the test relies on readBytes leaving it ready
        // for a fresh message.
        Sha1Digest digest = new Sha1Digest();
        for (int i = 0; i < LENGTHS.length; i++)
        {
            byte[] data = bytes(LENGTHS[i]);
            // fed in two uneven pieces, so the buffering path is taken too
            int half = data.length / 3;
            digest.writeBytes(data, 0, half);
            digest.writeBytes(data, half, data.length - half);
            byte[] out = new byte[20];
            // readBytes reports how many bytes it wrote, which is 20 for SHA-1.
            assertEquals(20, digest.readBytes(out, 0));
            assertArrayEquals("length " + LENGTHS[i], MessageDigest.getInstance("SHA-1").digest(data), out);
        }
    }

    @Test
    public void macEngineMatchesHmacSha1() throws Exception
    {
        // Under HMAC, a key longer than the 64-byte block is hashed first and a shorter one is
        // zero-padded, so these three keys reach each branch.
        byte[][] keys = { "YOUR_HMAC_KEY".getBytes(), bytes(64), bytes(100) };
        for (int k = 0; k < keys.length; k++)
        {
            MacEngine engine = new MacEngine(new Sha1Digest());
            engine.setKey(new TextWrapper(keys[k]));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(keys[k], "HmacSHA1"));
            // two messages under one key: doFinal starts the next one
            for (int m = 0; m < 2; m++)
            {
                byte[] path = ("item.getItems" + m).getBytes();
                byte[] date = "2026-12-17T20:08:55Z".getBytes();
                engine.update(path, 0, path.length);
                engine.update(date, 0, date.length);
                byte[] out = new byte[engine.getDigestLength()];
                engine.doFinal(out, 0);
                mac.update(path);
                assertArrayEquals("key " + k + " message " + m, mac.doFinal(date), out);
            }
        }
    }

    @Test
    public void sha1EncoderGivesBase64OfTheDigest() throws Exception
    {
        // Covers the empty string, input that spans more than one block (the 120 x's) and
        // non-ASCII text. getBytes uses the default charset on both sides.
        String[] texts = { "", "abc", "1234567892026-12-17T20:08:55Z", "caf\u00e9 \u00fcber", new String(new char[120]).replace('\0', 'x') };
        for (int i = 0; i < texts.length; i++)
        {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(texts[i].getBytes());
            assertEquals(Base64.getEncoder().encodeToString(sha), Sha1Encoder.sha1Base64(texts[i]));
        }
    }

    @Test
    public void base64EncoderMatchesTheJdk()
    {
        String[] texts = { "M", "Ma", "Man", "Many", "Many ", "1637389\u00ff" };
        for (int i = 0; i < texts.length; i++)
        {
            assertEquals(Base64.getEncoder().encodeToString(texts[i].getBytes()), Base64Encoder.encodeBase64(texts[i]));
        }
        // Empty input gives null, not an empty string.
        assertNull(Base64Encoder.encodeBase64(""));
    }
}

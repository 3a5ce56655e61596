/*
 * Adds nothing to the standard GZIPInputStream; reads and writes behave exactly as the superclass
 * does.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Inflates a gzip-encoded response body.
 */
public final class GzipInputStream extends GZIPInputStream
{
    public GzipInputStream(final InputStream in) throws IOException
    {
        // The superclass constructor reads the gzip header at once, so a non-gzip or truncated
        // stream throws here.
        super(in);
    }
}

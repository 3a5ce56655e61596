package unnamed;

import java.io.IOException;

/**
 * Thrown when a JSON text cannot be read or a value cannot be written. It is an IOException, as
 * bad input is a failed read to the callers.
 */
public final class JsonException extends IOException
{
    public JsonException(final String message)
    {
        super(message);
    }
}

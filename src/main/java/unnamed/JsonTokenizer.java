package unnamed;

/**
 * Reads JSON values from a text, one character at a time. It is lenient: keys and string values
 * may be unquoted, strings may use single quotes, and '=' separates a key from its value as ':'
 * does.
 */
public final class JsonTokenizer
{
    /**
     * The text being read.
     */
    private final String source;

    /**
     * Index of the next character.
     */
    private int index;

    public JsonTokenizer(final String source)
    {
        this.source = source;
        this.index = 0;
    }

    /**
     * Steps back one character, so the last character read is read again.
     */
    public final void back()
    {
        if(index > 0)
        {
            index--;
        }
    }

    /**
     * @return the next character, or 0 past the end
     */
    public final char next()
    {
        if(index < source.length())
        {
            return source.charAt(index++);
        }
        index++;
        return 0;
    }

    /**
     * @return the next character that is not whitespace, or 0 past the end
     */
    public final char nextClean()
    {
        char c;
        do
        {
            c = next();
        }
        while(c != 0 && c <= ' ');
        return c;
    }

    /**
     * Reads the next value: a JsonObject, a JsonArray, a String, an Integer, a Long, a Double, a
     * Boolean or JsonObject.NULL.
     * @return the value
     * @throws JsonException on a missing value or a broken string
     */
    public final Object nextValue() throws JsonException
    {
        final char c = nextClean();
        switch(c)
        {
            case '"':
            case '\'':
                return nextString(c);
            case '{':
                back();
                return new JsonObject(this);
            case '[':
                back();
                return new JsonArray(this);
            default:
                break;
        }
        // An unquoted value runs to the next delimiter; inner spaces belong to it.
        final StringBuffer sb = new StringBuffer();
        char d = c;
        while(d >= ' ' && ",:]}=;[{\"".indexOf(d) < 0)
        {
            sb.append(d);
            d = next();
        }
        back();
        final String text = sb.toString().trim();
        if(text.length() == 0)
        {
            throw syntaxError("Missing value");
        }
        return toValue(text);
    }

    /**
     * Reads a quoted string whose opening quote has been read.
     */
    private String nextString(final char quote) throws JsonException
    {
        final StringBuffer sb = new StringBuffer();
        while(true)
        {
            char c = next();
            if(c == 0 || c == '\n' || c == '\r')
            {
                throw syntaxError("Unterminated string");
            }
            if(c == quote)
            {
                return sb.toString();
            }
            if(c == '\\')
            {
                c = next();
                switch(c)
                {
                    case 'b':
                        sb.append('\b');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'u':
                        if(index + 4 > source.length())
                        {
                            throw syntaxError("Illegal escape");
                        }
                        try
                        {
                            sb.append((char) Integer.parseInt(source.substring(index, index + 4), 16));
                        }
                        catch(NumberFormatException e)
                        {
                            throw syntaxError("Illegal escape");
                        }
                        index += 4;
                        break;
                    case 0:
                        throw syntaxError("Unterminated string");
                    default:
                        sb.append(c);
                }
            }
            else
            {
                sb.append(c);
            }
        }
    }

    /**
     * Turns an unquoted token into a keyword, a number or, failing those, a string.
     */
    private static Object toValue(final String text)
    {
        if(text.equals("true"))
        {
            return Boolean.TRUE;
        }
        if(text.equals("false"))
        {
            return Boolean.FALSE;
        }
        if(text.equals("null"))
        {
            return JsonObject.NULL;
        }
        final char first = text.charAt(0);
        if((first >= '0' && first <= '9') || first == '-')
        {
            try
            {
                if(text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0)
                {
                    final long value = Long.parseLong(text);
                    if(value == (int) value)
                    {
                        return new Integer((int) value);
                    }
                    return new Long(value);
                }
                return Double.valueOf(text);
            }
            catch(NumberFormatException e)
            {
                // not a number: kept as a string
            }
        }
        return text;
    }

    /**
     * @param message what is wrong
     * @return an exception naming the message and the position
     */
    public final JsonException syntaxError(final String message)
    {
        return new JsonException(message + " at character " + index);
    }
}

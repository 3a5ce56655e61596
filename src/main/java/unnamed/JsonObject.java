package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a JSON Object.
 */
public final class JsonObject
{
    /**
     * Stands for JSON null, which a Hashtable cannot hold.
     */
    public static final Object NULL = new Object()
    {
        public final String toString()
        {
            return "null";
        }
    };

    /**
     * Members of the JSON Object.
     */
    public Hashtable map;

    /**
     * Builds a JsonObject from a Hashtable, whose entries are shared, not copied.
     * @param map members
     */
    public JsonObject(final Hashtable map)
    {
        this.map = map == null ? new Hashtable() : map;
    }

    /**
     * Builds a JsonObject from a JSON text.
     * @param text JSON text
     * @throws JsonException JsonException
     */
    public JsonObject(final String text) throws JsonException
    {
        this(new JsonTokenizer(text));
    }

    /**
     * Builds a JsonObject from a JsonTokenizer. ',' or ';' separates members, and a separator
     * before '}' is allowed.
     * @param x JsonTokenizer with a Json text
     * @throws JsonException JsonException
     */
    public JsonObject(final JsonTokenizer x) throws JsonException
    {
        this.map = new Hashtable();
        if(x.nextClean() != '{')
        {
            throw x.syntaxError("A JSONObject text must start with '{'");
        }
        while(true)
        {
            char c = x.nextClean();
            if(c == '}')
            {
                return;
            }
            if(c == 0)
            {
                throw x.syntaxError("A JSONObject text must end with '}'");
            }
            x.back();
            final String key = x.nextValue().toString();
            c = x.nextClean();
            if(c == '=')
            {
                // "=>" is read as "=".
                if(x.next() != '>')
                {
                    x.back();
                }
            }
            else if(c != ':')
            {
                throw x.syntaxError("Expected a ':' after a key");
            }
            map.put(key, x.nextValue());
            switch(x.nextClean())
            {
                case ',':
                case ';':
                    if(x.nextClean() == '}')
                    {
                        return;
                    }
                    x.back();
                    break;
                case '}':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    /**
     * @param key key
     * @return the member's value, or null when there is none
     */
    public final Object get(final String key)
    {
        return map.get(key);
    }

    /**
     * @param key key
     * @return the member's value as a JsonObject
     */
    public final JsonObject getObject(final String key)
    {
        return (JsonObject) map.get(key);
    }

    /**
     * @return JSON String for object, or null when a member cannot be written
     */
    public final String toString()
    {
        try
        {
            final StringBuffer sb = new StringBuffer("{");
            for(Enumeration keys = map.keys(); keys.hasMoreElements();)
            {
                final Object key = keys.nextElement();
                if(sb.length() > 1)
                {
                    sb.append(',');
                }
                sb.append(quote(key.toString())).append(':').append(valueToString(map.get(key)));
            }
            return sb.append('}').toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * @param value value
     * @return the JSON text of the value
     * @throws JsonException for a non-finite number
     */
    public static String valueToString(final Object value) throws JsonException
    {
        if(value == null || value == NULL)
        {
            return "null";
        }
        if(value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite()))
        {
            throw new JsonException("JSON does not allow non-finite numbers");
        }
        if(value instanceof Number || value instanceof Boolean || value instanceof JsonObject || value instanceof JsonArray)
        {
            return value.toString();
        }
        return quote(value.toString());
    }

    /**
     * @param text text
     * @return the text in double quotes, with quotes, backslashes and control characters escaped
     */
    public static String quote(final String text)
    {
        final StringBuffer sb = new StringBuffer(text.length() + 2);
        sb.append('"');
        for(int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            switch(c)
            {
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if(c < ' ')
                    {
                        final String hex = Integer.toHexString(c);
                        sb.append("\\u").append("0000".substring(hex.length())).append(hex);
                    }
                    else
                    {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}

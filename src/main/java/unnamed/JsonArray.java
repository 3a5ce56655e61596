package unnamed;

import java.util.Vector;

/**
 * Represents a JSON Array.
 */
public final class JsonArray
{
    /**
     * Elements of the JSON Array.
     */
    public Vector elements;
    
    /**
     * Constructor.
     */
    public JsonArray()
    {
        elements = new Vector();
    }
    
    /**
     * Builds a JSONArray from a JSONTokenizer.
     * @param x JSONTokenizer with a Json text
     * @throws JsonException JsonException
     */
    public JsonArray(final JsonTokenizer x) throws JsonException
    {
        this();
        // nextClean skips leading whitespace; anything other than '[' is a syntax error.
        if(x.nextClean() != '[')
        {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        // "[]" yields an empty array.
        if(x.nextClean() == ']')
        {
            return;
        }
        x.back();
        while (true)
        {
            // A comma where a value is expected stores a null element.
            if(x.nextClean() == ',')
            {
                x.back();
                elements.addElement(null);
            }
            else
            {
                x.back();
                elements.addElement(x.nextValue());
            }
            switch(x.nextClean())
            {
                case ']':
                {
                    return;
                }
                case ',':
                // ';' is accepted as a separator, just like ','.
                case ';':
                {
                    // A separator directly before ']' ends the array without adding an element.
                    if(x.nextClean() == ']')
                    {
                        return;
                    }
                    x.back();
                    break;
                }
                default:
                {
                    throw x.syntaxError("Expected a ',' or ']'");
                }
            }
        }
    }
    
    /**
     * Constructor which builds a JSONArray from a Vector.
     * @param vector Vector with elements. All elements will be added in the elements.
     */
    public JsonArray(final Vector vector)
    {
        // Null gives an empty array. Otherwise the element references are copied in order, so the
        // Vector is not shared but its elements are.
        if(vector == null)
        {
            elements = new Vector();
        }
        else
        {
            final int len = vector.size();
            elements = new Vector(len);
            for (int i = 0; i < len; i += 1)
            {
                elements.addElement(vector.elementAt(i));
            }
        }
    }
    
    /**
     * Obtains Joined JSON String.
     * @param separator separator
     * @return Joined JSON String
     * @throws JsonException JsonException
     */
    private String join(final String separator) throws JsonException
    {
        final int len = elements.size();
        final StringBuffer itemsSb = new StringBuffer();
        for (int i = 0; i < len; i += 1)
        {
            if(i > 0)
            {
                itemsSb.append(separator);
            }
            // Each element is formatted by JsonObject.valueToString; the separator goes only
            // between elements.
            itemsSb.append(JsonObject.valueToString(elements.elementAt(i)));
        }
        return itemsSb.toString();
    }
    
    /**
     * @return JSON String for object
     */
    public final String toString()
    {
        // Any conversion failure makes toString return null instead of throwing.
        try
        {
            return ('[' + join(",") + ']');
        }
        catch (Exception ex)
        {
            return null;
        }
    }
}

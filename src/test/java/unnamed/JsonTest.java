package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class JsonTest
{
    @Test
    public void readsTheLenientFaultLiteral() throws Exception
    {
        JsonObject fault = new JsonObject("{result:null,error={errorCode:8,errorMessage:User Authorization Failed}}");
        assertEquals("null", fault.get("result").toString());
        assertEquals(new Integer(8), fault.getObject("error").get("errorCode"));
        assertEquals("User Authorization Failed", fault.getObject("error").get("errorMessage"));
    }

    @Test
    public void readsNestedValuesEscapesAndNumbers() throws Exception
    {
        JsonObject o = new JsonObject(" {\"list\": [1, -2.5, 3000000000, \"a\\\"b\\\\c\\n\\u0041\\/\", {\"x\": null}, [], true],"
                + " 'single': 'it' ; \"empty\": {} , }");
        Vector list = ((JsonArray) o.get("list")).elements;
        assertEquals(7, list.size());
        assertEquals(new Integer(1), list.elementAt(0));
        assertEquals(new Double(-2.5), list.elementAt(1));
        assertEquals(new Long(3000000000L), list.elementAt(2));
        assertEquals("a\"b\\c\nA/", list.elementAt(3));
        assertSame(JsonObject.NULL, ((JsonObject) list.elementAt(4)).get("x"));
        assertEquals(0, ((JsonArray) list.elementAt(5)).elements.size());
        assertEquals(Boolean.TRUE, list.elementAt(6));
        assertEquals("it", o.get("single"));
        assertEquals(0, o.getObject("empty").map.size());
        assertNull(o.get("missing"));
    }

    @Test
    public void arraySeparatorsAndHoles() throws Exception
    {
        JsonArray a = new JsonArray(new JsonTokenizer("[1;2,,3,]"));
        assertEquals(4, a.elements.size());
        assertNull(a.elements.elementAt(2));
        assertEquals("[1,2,null,3]", a.toString());
    }

    @Test
    public void rejectsBrokenTexts()
    {
        String[] broken = { "{\"a\":1", "{\"a\" 1}", "{\"a\":\"open}", "[1 \"2\"]", "{\"a\":}", "x" };
        for (int i = 0; i < broken.length; i++)
        {
            try
            {
                new JsonObject(broken[i].startsWith("[") ? "{\"k\":" + broken[i] + "}" : broken[i]);
                fail(broken[i]);
            }
            catch (JsonException expected)
            {
            }
        }
    }

    @Test
    public void writesARequestThatReadsBack() throws Exception
    {
        Hashtable params = new Hashtable();
        Vector filter = new Vector();
        filter.addElement("item&amptitle");
        filter.addElement("quote\" and \\ and \ttab");
        params.put("responseFilter", new JsonArray(filter));
        params.put("count", new Integer(10));
        params.put("channelAlias", "afp_topnews");
        params.put("nothing", JsonObject.NULL);
        String text = new JsonObject(params).toString();

        JsonObject back = new JsonObject(text);
        assertEquals(new Integer(10), back.get("count"));
        assertEquals("afp_topnews", back.get("channelAlias"));
        assertSame(JsonObject.NULL, back.get("nothing"));
        assertEquals(filter, ((JsonArray) back.get("responseFilter")).elements);
        assertEquals("\"a\\u0001\\n\"", JsonObject.quote("a\u0001\n"));
    }
}

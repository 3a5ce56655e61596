/*
 * Checks that the right soft key on My News ends the MIDlet, and that taps on the soft key labels
 * act like presses of those keys.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            run.key(MidletRun.RIGHT_SOFT);
            assertTrue("the MIDlet ends", run.exits(10000));
        }
    }

    @Test
    public void aTapOnASoftKeyLabelActsAsThatKey() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            run.await("Read", s -> s.get("soft").startsWith("Read|"));
            // Taps near the bottom-left and bottom-right corners of the 240x320 screen, where the
            // two labels are drawn.
            run.tap(6, 311);
            run.await("the item", s -> s.is("MediaDetailScreen", "-1"));
            run.tap(234, 311);
            run.await("the news screen", s -> s.is("NewsScreen", "-1"));
        }
    }
}

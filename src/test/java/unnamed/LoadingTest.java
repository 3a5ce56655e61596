/*
 * Checks the loading overlay. Holding the stub keeps a load pending, the spinner frame keeps
 * turning, and the right soft key cancels. Cancelling a tab load goes back to the previous tab,
 * while cancelling the first load ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadingTest
{
    @Test
    public void cancelAbandonsATabLoadAndGoesBackToTheTabBefore() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            run.tab(2);
            run.holdStub(true);
            run.key(MidletRun.RIGHT);
            MidletRun.Screen loading = run.await("the loading overlay", s -> s.is("NewsScreen", "2"));
            Thread.sleep(600);
            // Two dumps 600 ms apart must show different animation frames.
            assertNotEquals("the spinner turns", loading.get("frame"), run.screen().get("frame"));
            run.key(MidletRun.RIGHT_SOFT);
            MidletRun.Screen back = run.await("the tab before", s -> s.is("NewsScreen", "-1"));
            assertEquals("2", back.get("tab"));
            // Once resumed, the held answer can arrive. A second later the first row is still tab
            // 2's, so the late answer does not replace it.
            run.holdStub(false);
            Thread.sleep(1000);
            assertEquals("Business", run.screen().titles().get(0));
        }
    }

    @Test
    public void cancelDuringTheFirstLoadEnds() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.holdStub(true);
            run.await("the loading overlay", s -> s.is("NewsScreen", "1"));
            run.key(MidletRun.RIGHT_SOFT);
            assertTrue("the MIDlet ends", run.exits(10000));
        }
    }
}

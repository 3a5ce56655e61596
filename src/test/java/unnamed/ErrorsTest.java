/*
 * Checks how the MIDlet reports failures: a signature the service rejects, a fault for an unknown
 * channel, and a lost connection on a tab step or on the first load. The failures are provoked by
 * editing the stub's data file through editedData or by killing the stub with stopStub. Each test
 * then reads the popup that mode 0 dumps and presses FIRE to see where the MIDlet goes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorsTest
{
    @Test
    public void aRejectedSignatureShowsUserAuthorizationFailed() throws Exception
    {
        // Swaps the key in the stub's data, so the MIDlet's signed calls no longer match and the
        // first one is refused.
        String data = MidletRun.editedData("otherkey.txt", line -> line.replace("| YOUR_HMAC_KEY", "| ANOTHER_KEY"));
        try (MidletRun run = MidletRun.start("--data", data))
        {
            MidletRun.Screen popup = run.await("the fault", s -> s.is("NewsScreen", "0"));
            assertEquals("Error|User Authorization Failed", popup.get("popup"));
            run.key(MidletRun.FIRE);
            run.await("the news screen", s -> s.is("NewsScreen", "-1"));
        }
    }

    @Test
    public void aFaultShowsItsMessageAndALostConnectionOnATabShows336() throws Exception
    {
        // Blanks every data line that mentions that channel, so the tab reached by RIGHT from tab
        // 2 asks for a channel the stub does not know.
        String data = MidletRun.editedData("novideos.txt", line -> line.contains("afp_videos") ? "" : line);
        try (MidletRun run = MidletRun.start("--data", data))
        {
            run.awaitMyNews();
            run.tab(2);
            run.key(MidletRun.RIGHT);
            MidletRun.Screen fault = run.await("the fault", s -> s.is("NewsScreen", "0"));
            assertEquals("Error|Channel not found: afp_videos", fault.get("popup"));
            run.key(MidletRun.FIRE);
            run.await("the news screen", s -> s.is("NewsScreen", "-1"));

            // With the stub gone, the same tab step cannot connect. Its popup text differs from
            // the first-load one, and OK leaves the MIDlet running.
            run.stopStub();
            run.tab(2);
            run.key(MidletRun.RIGHT);
            MidletRun.Screen lost = run.await("the connection error", s -> s.is("NewsScreen", "0"));
            assertEquals("Error|Could not connect to the news service. Please try again later.", lost.get("popup"));
            run.key(MidletRun.FIRE);
            run.await("the news screen", s -> s.is("NewsScreen", "-1"));
            assertTrue("the MIDlet goes on", !run.exits(1000));
        }
    }

    @Test
    public void noConnectionForMyNewsShows331AndOkEnds() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            // Killing the stub before My News loads makes the first call fail; OK on that popup
            // ends the MIDlet.
            run.stopStub();
            MidletRun.Screen lost = run.await("the connection error", s -> s.is("NewsScreen", "0"));
            assertEquals("Error|Could not connect to the news service. Please check your connection and try again later.", lost.get("popup"));
            run.key(MidletRun.FIRE);
            assertTrue("the MIDlet ends", run.exits(10000));
        }
    }
}

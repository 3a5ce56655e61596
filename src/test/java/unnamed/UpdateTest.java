package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateTest
{
    @Test
    public void aNewerVersionIsOfferedAndOkFetchesItsDescriptor() throws Exception
    {
        try (MidletRun run = MidletRun.start("--app-version", "1.1"))
        {
            MidletRun.Screen popup = run.await("the update popup", s -> s.is("NewsScreen", "0"));
            assertTrue(popup.get("popup"), popup.get("popup").startsWith("Information|A newer version of the application is available."));
            run.key(MidletRun.FIRE);
            run.awaitPlatformRequest("http://www.vendor.example/mobile/mynews/240_320/MyNews.jad");
            assertTrue("the MIDlet ends", run.exits(10000));
        }
    }

    @Test
    public void anOlderVersionIsNotOffered() throws Exception
    {
        try (MidletRun run = MidletRun.start("--app-version", "0.9"))
        {
            run.awaitMyNews();
            run.awaitStub("getUpdatedApp");
            Thread.sleep(1000);
            assertEquals("-1", run.screen().get("mode"));
        }
    }
}

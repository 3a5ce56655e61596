/*
 * Watches the shared marquee, AppScreen.marquee, as it switches between headlines and banner
 * images, with the left soft key labelled Read for a headline and Visit for a banner. The first
 * test records each change until a second banner shows and checks the spacing. It then presses the
 * left soft key and expects the click URL to carry the last banner the stub served. The second
 * test opens the headline on show.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MarqueeTest
{
    private static final List<String> HEADLINES = java.util.Arrays.asList("Storm closes ports along the northern coast",
            "Central bank holds rates", "Summit ends with a climate pledge", "Rail strike called off");

    @Test
    public void headlinesAndBannersTakeTurnsAndTheLeftSoftKeyFollows() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            // GetAds follows Top News, then the banners rotate through the cids every 15 s
            run.awaitStub("GET http://ads.example/servlet/GetAds");
            run.awaitStub("GET http://ads.example/banner/spring");

            // every fourth turn is the banner, the others cycle through the headlines
            List<String> turns = new ArrayList<String>();
            // indexOf equals lastIndexOf while "banner" occurs zero times or once, so the loop
            // stops at its second appearance.
            while (turns.indexOf("banner") == turns.lastIndexOf("banner"))
            {
                final String shown = turns.isEmpty() ? "" : turns.get(turns.size() - 1);
                // Waits only until the marquee differs from the last recorded turn, so each
                // recorded entry is one change.
                MidletRun.Screen s = run.await("the next turn", x -> !shown.equals(x.get("marquee")));
                String marquee = s.get("marquee");
                turns.add(marquee);
                assertEquals(marquee, marquee.equals("banner") ? "Visit" : "Read", s.get("soft").split("\\|")[0]);
                assertTrue(marquee, marquee.equals("banner") || HEADLINES.contains(marquee));
            }
            // For turns [h, h, banner, h, h, h, banner], 6 - 2 gives 4.
            assertEquals(turns.toString(), 4, turns.lastIndexOf("banner") - turns.indexOf("banner"));
            run.awaitStub("GET http://ads.example/banner/summer");

            run.await("a banner", s -> "banner".equals(s.get("marquee")));
            List<String> log = run.stubLog();
            // The banner fetched last is taken as the one on screen; the text after the banner
            // path is the cid the click URL must carry.
            String lastBanner = "";
            for (String line : log)
            {
                if (line.startsWith("GET http://ads.example/banner/"))
                {
                    lastBanner = line.substring("GET http://ads.example/banner/".length());
                }
            }
            run.key(MidletRun.LEFT_SOFT);
            run.awaitPlatformRequest("http://ads.example/click?cid=" + lastBanner);
        }
    }

    @Test
    public void readOpensTheHeadlineShown() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            MidletRun.Screen headline = run.await("a headline", s -> HEADLINES.contains(s.get("marquee")));
            run.key(MidletRun.LEFT_SOFT);
            // Read opens a detail titled Headlines whose first row is the headline the marquee was
            // showing.
            MidletRun.Screen detail = run.await("the item", s -> s.is("MediaDetailScreen", "-1") && s.items.size() > 0);
            assertEquals("Headlines", detail.get("title"));
            assertEquals(headline.get("marquee"), detail.titles().get(0));
        }
    }
}

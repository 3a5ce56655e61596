/*
 * Drives the item detail screen end to end through MidletRun: opening a card with FIRE, stepping
 * through the list the card came from, leaving with the right soft key, handing a video to the
 * phone, previewing images and showing a service fault. Each test starts a fresh MIDlet and stub
 * service and waits for My News. It then sends keys and polls screen dumps until a condition
 * holds, holding the stub where an answer has to arrive late. The assertions read dump values such
 * as title, previous, next, preview and popup, and the item lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DetailTest
{
    /**
     * Matches the detail screen in mode -1 whose rows hold the title as a field ("title|") and a
     * loaded entry. A step then counts as finished only once the new item's content has arrived,
     * not as soon as the screen switches.
     */
    private static MidletRun.Screen awaitItem(MidletRun run, String title) throws Exception
    {
        return run.await(title, s -> s.is("MediaDetailScreen", "-1") && s.hasItem(title + "|") && s.hasItem("|loaded"));
    }

    @Test
    public void theDetailStepsThroughItsListAndCancelKeepsTheItemShown() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            run.key(MidletRun.FIRE);
            assertEquals("My News", awaitItem(run, "Marathon record falls in the rain").get("title"));
            // The right soft key leaves the detail and goes back to the news screen, which tab()
            // needs in mode -1 before it moves.
            run.key(MidletRun.RIGHT_SOFT);

            run.tab(1);
            run.key(MidletRun.FIRE);
            MidletRun.Screen first = awaitItem(run, "Storm closes ports along the northern coast");
            assertEquals("Top News", first.get("title"));
            // The first row is MidletDriver's video line: kind, title, subtitle, then "loaded"
            // with the image's width and height.
            assertEquals("video|Storm closes ports along the northern coast|Harbour authorities closed three ports on Tuesday as a winter "
                    + "storm brought waves of up to eight metres. Ferries are expected to run again on Thursday.|loaded 60x40", first.items.get(0));
            // The first Top News item has nothing before it and something after it.
            assertEquals("false|true", first.get("previous") + "|" + first.get("next"));

            run.key(MidletRun.RIGHT);
            MidletRun.Screen second = awaitItem(run, "Central bank holds rates");
            assertEquals("true|true", second.get("previous") + "|" + second.get("next"));
            // With the stub stopped, the step's request cannot be answered, so the screen stays in
            // mode 2, the loading state, until the right soft key cancels it.
            run.holdStub(true);
            run.key(MidletRun.RIGHT);
            run.await("the step", s -> s.is("MediaDetailScreen", "2"));
            run.key(MidletRun.RIGHT_SOFT);
            // Resuming the stub lets the held answer arrive after the cancel. The sleep gives it
            // time to land, and the check shows the screen still lists the second item, not the
            // third.
            run.holdStub(false);
            awaitItem(run, "Central bank holds rates");
            Thread.sleep(1000);
            assertEquals("the late answer is dropped", "Central bank holds rates", run.screen().titles().get(0));

            run.key(MidletRun.LEFT);
            awaitItem(run, "Storm closes ports along the northern coast");
            run.key(MidletRun.RIGHT_SOFT);
            // Leaving the detail returns to the news screen on tab 1, the tab the item was opened
            // from.
            assertEquals("1", run.await("Top News", s -> s.is("NewsScreen", "-1")).get("tab"));
        }
    }

    @Test
    public void fireHandsAVideoToThePhoneAndPreviewsAnImage() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            // Tab 3's first card opens a detail titled Videos.
            run.tab(3);
            run.key(MidletRun.FIRE);
            assertEquals("Videos", awaitItem(run, "Volcano lights up the night sky").get("title"));
            // FIRE on a video row makes the MIDlet pass the video's URL to the phone, which
            // MidletRun finds in the MIDlet's log.
            run.key(MidletRun.FIRE);
            run.awaitPlatformRequest("http://media.newsservice.example/video/vd-1.3gp");
            run.key(MidletRun.RIGHT_SOFT);

            run.tab(1);
            run.key(MidletRun.FIRE);
            awaitItem(run, "Storm closes ports along the northern coast");
            run.key(MidletRun.FIRE);
            // the 320x240 photo, scaled to the screen's width
            MidletRun.Screen preview = run.await("the preview", s -> s.is("MediaDetailScreen", "-1") && "9".equals(s.get("entry"))
                    && s.get("preview").startsWith("true"));
            // The preview value is previewShown, crossShown and the preview image size, joined by
            // "|".
            assertEquals("true|false|239x180", preview.get("preview"));
            run.key(MidletRun.RIGHT_SOFT);
            awaitItem(run, "Storm closes ports along the northern coast");

            run.key(MidletRun.RIGHT);
            awaitItem(run, "Central bank holds rates");
            run.key(MidletRun.RIGHT);
            awaitItem(run, "Summit ends with a climate pledge");
            run.key(MidletRun.FIRE);
            preview = run.await("the placeholder", s -> "9".equals(s.get("entry")) && s.get("preview").startsWith("true"));
            // This item shows a placeholder instead: the cross flag is true and the image is
            // 100x75.
            assertEquals("the placeholder with the cross", "true|true|100x75", preview.get("preview"));
            run.key(MidletRun.RIGHT_SOFT);
            awaitItem(run, "Summit ends with a climate pledge");
            run.key(MidletRun.RIGHT);
            awaitItem(run, "Rail strike called off");
            run.key(MidletRun.FIRE);
            // the 400x400 photo, scaled to the screen's width rather than its height
            preview = run.await("the square photo", s -> "9".equals(s.get("entry")) && s.get("preview").startsWith("true"));
            assertEquals("true|false|240x240", preview.get("preview"));
        }
    }

    @Test
    public void aGuidTheServiceDoesNotKnowShowsTheFault() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            run.tab(2);
            // Seven DOWN presses move the selection on tab 2 to the row that opens the Science
            // category, shown as a FeedScreen.
            for (int i = 0; i < 7; i++)
            {
                run.key(MidletRun.DOWN);
            }
            run.key(MidletRun.FIRE);
            run.await("Science", s -> s.is("FeedScreen", "-1") && s.hasItem("Study retracted"));
            run.key(MidletRun.DOWN);
            run.key(MidletRun.DOWN);
            run.key(MidletRun.FIRE);
            // Mode 0 is the popup state, for which MidletDriver adds the popup's title and text.
            // FIRE dismisses it, and the MIDlet returns to the category's FeedScreen.
            MidletRun.Screen fault = run.await("the fault", s -> s.is("MediaDetailScreen", "0"));
            assertEquals("Error|Item not found: sc-3", fault.get("popup"));
            run.key(MidletRun.FIRE);
            run.await("the category", s -> s.is("FeedScreen", "-1"));
        }
    }
}

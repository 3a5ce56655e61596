/*
 * Plays a slideshow from tab 4 and opens About from tab 5, using keys to drive each screen and
 * reading its fields. The slide field reads "index/count", zero-based, with " paused" appended
 * while paused. Image loads are confirmed through the stub's request log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SlideshowTest
{
    @Test
    public void aShowPlaysItsSlidesPausesAndPages() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            MidletRun.Screen shows = run.tab(4);
            assertEquals(Arrays.asList("Winter lights", "Wildlife of the year"), shows.titles());
            assertTrue(shows.items.toString(), shows.items.stream().allMatch(item -> item.contains("|badge")));
            run.key(MidletRun.FIRE);
            // The episode screen is expected in state -1 with its first image loaded.
            MidletRun.Screen first = run.await("the first slide", s -> s.is("EpisodeListScreen", "-1") && s.hasItem("loaded"));
            assertEquals("0/3", first.get("slide"));
            assertEquals("video|Lanterns on the river|Thousands of paper lanterns float downstream.|loaded 200x150", first.items.get(0));
            // The soft field is split on '|', and its second part is the right soft key label.
            assertEquals("Back", first.get("soft").split("\\|")[1]);
            run.awaitStub("GET http://img.newsservice.example/slides/sh-1-1.jpg");

            // 5 s after its image has loaded, the next slide comes in and loads its own
            MidletRun.Screen second = run.await("the second slide", s -> "1/3".equals(s.get("slide")) && s.hasItem("Ice castle|"));
            run.awaitStub("GET http://img.newsservice.example/slides/sh-1-2.jpg");
            // FIRE toggles the pause, and the counter gains or loses the " paused" suffix.
            run.key(MidletRun.FIRE);
            assertEquals("1/3 paused", run.screen().get("slide"));
            // Paging with RIGHT and LEFT keeps the show paused.
            run.key(MidletRun.RIGHT);
            run.await("the third slide", s -> "2/3 paused".equals(s.get("slide")) && s.hasItem("Light tunnel|"));
            run.key(MidletRun.LEFT);
            run.await("the second slide again", s -> "1/3 paused".equals(s.get("slide")) && s.hasItem("Ice castle|"));
            run.key(MidletRun.FIRE);
            assertEquals("1/3", run.screen().get("slide"));

            run.key(MidletRun.RIGHT_SOFT);
            // Leaving the show returns to the news screen with tab 4 still selected.
            assertEquals("4", run.await("the news screen", s -> s.is("NewsScreen", "-1")).get("tab"));
        }
    }

    @Test
    public void aboutShowsItsTextAndBackReturns() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            run.tab(5);
            // DOWN moves from Subscriptions to About, the second settings entry.
            run.key(MidletRun.DOWN);
            run.key(MidletRun.FIRE);
            // Entry "2" is the About mode of InfoScreen.
            MidletRun.Screen about = run.await("About", s -> "InfoScreen".equals(s.get("screen")) && "2".equals(s.get("entry")));
            assertEquals(Arrays.asList("text|News brings you the latest headlines, videos and slideshows from around the world. Choose your "
                    + "categories under Settings > Subscriptions and read them in My News."), about.items);
            run.key(MidletRun.RIGHT_SOFT);
            assertEquals("5", run.await("the news screen", s -> s.is("NewsScreen", "-1")).get("tab"));
        }
    }
}

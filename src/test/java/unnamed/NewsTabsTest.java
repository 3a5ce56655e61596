/*
 * Runs the midlet through MidletRun, waits for My News, switches tabs by index and checks each
 * screen's titles, items and position fields. It also checks which requests reached the stub. Each
 * run is closed by try-with-resources.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class NewsTabsTest
{
    @Test
    public void topNewsAndVideosShowTheirChannels() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            MidletRun.Screen top = run.tab(1);
            assertEquals(Arrays.asList("Storm closes ports along the northern coast", "Central bank holds rates",
                    "Summit ends with a climate pledge", "Rail strike called off"), top.titles());
            MidletRun.Screen videos = run.tab(3);
            assertEquals(Arrays.asList("Volcano lights up the night sky", "Robot bartender serves its first customers",
                    "Highlights: cup final in three minutes"), videos.titles());
            // Every video card must carry a badge marker in its item text.
            assertTrue(videos.items.toString(), videos.items.stream().allMatch(item -> item.contains("|badge")));
            // Exactly one request must name the videos channel alias.
            assertEquals(1, run.awaitStub("\"channelAlias\":\"afp_videos\""));
        }
    }

    @Test
    public void anEmptyTopNewsShowsNoCardsAndTheTabsStillMove() throws Exception
    {
        // the channel is there, but holds no items
        String data = MidletRun.editedData("empty-topnews.txt", l -> l.startsWith("item | afp_topnews")
                ? "show | afp_topnews | tn | 1 | none | http://img.newsservice.example/shows/tn.png" : l);
        try (MidletRun run = MidletRun.start("--data", data))
        {
            run.awaitMyNews();
            // The tab shows no cards at all, and moving to tab 2 afterwards must still succeed.
            assertEquals(Arrays.asList(), run.tab(1).items);
            run.tab(2);
        }
    }

    @Test
    public void listsAndTabsScrollAndComeBack() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            MidletRun.Screen news = run.awaitMyNews();
            int top = Integer.parseInt(news.get("top"));
            // Six presses on a list of six cards: the selection stops at index 5 and the cards
            // scroll up.
            for (int i = 1; i <= 6; i++)
            {
                run.key(MidletRun.DOWN);
            }
            MidletRun.Screen bottom = run.screen();
            assertEquals("the last card stays selected", "5", bottom.get("selected"));
            assertTrue("the cards moved up", Integer.parseInt(bottom.get("top")) < top);
            for (int i = 1; i <= 6; i++)
            {
                run.key(MidletRun.UP);
            }
            assertEquals("0", run.screen().get("selected"));
            // Going back up restores both the selection and the original top offset.
            assertEquals(String.valueOf(top), run.screen().get("top"));

            int tabx = Integer.parseInt(news.get("tabx"));
            MidletRun.Screen settings = run.tab(5);
            // Selecting tab 5 scrolls the tab strip left, and tab 0 brings it back to its starting
            // x.
            assertTrue("the tabs moved left", Integer.parseInt(settings.get("tabx")) < tabx);
            assertEquals(Arrays.asList("Subscriptions", "About"), settings.titles());
            MidletRun.Screen back = run.tab(0);
            assertEquals(String.valueOf(tabx), back.get("tabx"));
        }
    }
}

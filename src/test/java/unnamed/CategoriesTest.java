/*
 * Runs the midlet and checks its categories tab. It opens the Sports feed and checks its titles
 * and thumbnails, moves right to Cricket and back left, and then returns to the news screen with
 * the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CategoriesTest
{
    @Test
    public void aCategoryOpensItsFeedAndKeepsEachLoadedPage() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            MidletRun.Screen categories = run.tab(2);
            assertEquals(Arrays.asList("Business", "Entertainment", "Sports", "Cricket", "Football", "Lifestyle", "People", "Science",
                    "Offbeat"), categories.titles());
            // Two DOWN presses move from Business to Sports, the third title, which FIRE then
            // opens.
            run.key(MidletRun.DOWN);
            run.key(MidletRun.DOWN);
            run.key(MidletRun.FIRE);
            MidletRun.Screen sport = run.await("Sports", s -> s.is("FeedScreen", "-1") && s.items.size() > 0);
            assertEquals("2", sport.get("tab"));
            assertEquals(Arrays.asList("Marathon record falls in the rain", "Tennis star withdraws with injury", "Cycling team unveils new kit"),
                    sport.titles());
            run.await("the thumbnails", s -> s.items.stream().allMatch(item -> item.contains("|48x32")));

            run.key(MidletRun.RIGHT);
            MidletRun.Screen cricket = run.await("Cricket", s -> s.is("FeedScreen", "-1") && "3".equals(s.get("tab")) && s.hasItem("double century"));
            assertEquals(Arrays.asList("Opener hits a double century", "Rain washes out the final day"), cricket.titles());
            run.key(MidletRun.LEFT);
            run.await("Sports again", s -> s.is("FeedScreen", "-1") && s.hasItem("Marathon record"));
            // Going back left must show the kept Sports page, so exactly one request with the
            // sport channel alias is expected.
            assertEquals("the kept page is not asked for again", 1, run.awaitStub("\"channelAlias\":\"afp_sport\""));

            run.key(MidletRun.RIGHT_SOFT);
            assertEquals("2", run.await("the news screen", s -> s.is("NewsScreen", "-1")).get("tab"));
        }
    }
}

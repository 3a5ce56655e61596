package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SubscriptionsTest
{
    private static MidletRun.Screen openSubscriptions(MidletRun run) throws Exception
    {
        run.tab(5);
        run.key(MidletRun.FIRE);
        return run.await("Subscriptions", s -> s.is("SubscribeScreen", "-1") && s.items.size() == 9);
    }

    private static String ticked(MidletRun.Screen screen)
    {
        StringBuffer ticked = new StringBuffer();
        for (String item : screen.items)
        {
            ticked.append(item.contains("|on") ? 'x' : '-');
        }
        return ticked.toString();
    }

    @Test
    public void ticksAreSavedOnBackAndMyNewsReloadsWithThem() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            MidletRun.Screen subscriptions = openSubscriptions(run);
            assertEquals("Subscriptions", subscriptions.get("title"));
            assertEquals("-xx------", ticked(subscriptions));
            run.key(MidletRun.FIRE);
            run.key(MidletRun.DOWN);
            run.key(MidletRun.FIRE);
            for (int i = 0; i < 6; i++)
            {
                run.key(MidletRun.DOWN);
            }
            run.key(MidletRun.FIRE);
            assertEquals("x-x----x-", ticked(run.screen()));
            run.key(MidletRun.RIGHT_SOFT);
            run.await("the news screen", s -> s.is("NewsScreen", "-1"));

            boolean[] flags = new boolean[9];
            assertArrayEquals(new String[] { "afp_business", "afp_sport", "afp_science" }, StartTest.subscriptions(run.record("SUBSCRIBE_INFO"), flags));
            assertEquals("[true, false, true, false, false, false, false, true, false]", Arrays.toString(flags));
            MidletRun.Screen news = run.tab(0);
            run.awaitStub("\"channelsAliases\":[\"afp_business\",\"afp_sport\",\"afp_science\"]");
            news = run.await("the new My News", s -> s.is("NewsScreen", "-1") && s.hasItem("Carmaker"));
            assertEquals(Arrays.asList("Marathon record falls in the rain", "Carmaker recalls electric vans", "Probe sends first images of the comet",
                    "Tennis star withdraws with injury", "Oil prices slip on weak demand", "New antibiotic found in soil",
                    "Start-up raises record seed round", "Cycling team unveils new kit", "Study retracted after review"), news.titles());
            assertEquals("x-x----x-", ticked(openSubscriptions(run)));
        }
    }

    @Test
    public void anEmptyMyNewsShows335AndNoneTickedFallsBackToEntertainmentAndSport() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            run.awaitMyNews();
            openSubscriptions(run);
            run.key(MidletRun.DOWN);
            run.key(MidletRun.FIRE);
            run.key(MidletRun.DOWN);
            run.key(MidletRun.FIRE);
            for (int i = 0; i < 6; i++)
            {
                run.key(MidletRun.DOWN);
            }
            run.key(MidletRun.FIRE);
            run.key(MidletRun.RIGHT_SOFT);
            // Offbeat has only items older than the five days My News asks for
            MidletRun.Screen empty = run.tab(0);
            empty = run.await("the empty My News", s -> s.is("NewsScreen", "-1") && s.hasItem("text|"));
            assertEquals(Arrays.asList("text|There is no news in your subscriptions. Choose more categories under Settings > Subscriptions."), empty.items);
            run.key(MidletRun.FIRE);
            Thread.sleep(1000);
            assertEquals("fire on the message opens nothing", empty.items, run.await("the news screen", s -> s.is("NewsScreen", "-1")).items);

            openSubscriptions(run);
            for (int i = 0; i < 8; i++)
            {
                run.key(MidletRun.DOWN);
            }
            run.key(MidletRun.FIRE);
            assertEquals("---------", ticked(run.screen()));
            run.key(MidletRun.RIGHT_SOFT);
            run.await("the news screen", s -> s.is("NewsScreen", "-1"));
            boolean[] flags = new boolean[9];
            assertArrayEquals(new String[] { "afp_entertainment", "afp_sport" }, StartTest.subscriptions(run.record("SUBSCRIBE_INFO"), flags));
            assertEquals("[false, true, true, false, false, false, false, false, false]", Arrays.toString(flags));
            run.tab(0);
            run.await("My News again", s -> s.is("NewsScreen", "-1") && s.hasItem("Marathon record"));
        }
    }
}

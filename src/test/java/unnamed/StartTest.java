/*
 * Checks the first launch: skipping the splash with FIRE, the default subscription record, the
 * subscribed channels' request, survival of a pause and resume, and the My News cards with their
 * scaled thumbnails.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

public class StartTest
{
    /** SUBSCRIBE_INFO record 1: flag count, the flags, key count, the keys. */
    static String[] subscriptions(byte[] record, boolean[] flags) throws Exception
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        // The record must hold exactly nine flags before the key count.
        assertEquals(9, in.readInt());
        for (int i = 0; i < 9; i++)
        {
            flags[i] = in.readBoolean();
        }
        // The key count is followed by that many UTF strings.
        String[] keys = new String[in.readInt()];
        for (int i = 0; i < keys.length; i++)
        {
            keys[i] = in.readUTF();
        }
        return keys;
    }

    @Test
    public void splashSkipsWithFireWritesTheDefaultSubscriptionsAndSurvivesAPause() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            MidletRun.Screen splash = run.await("the splash", s -> "SplashScreen".equals(s.get("screen")));
            long pressed = System.currentTimeMillis();
            // left is the rest of the 2000 ms splash; more than 1 s must remain for the skip to be
            // measurable.
            long left = 2000 - Long.parseLong(splash.get("shown"));
            assertTrue("time to skip the splash", left > 1000);
            run.key(MidletRun.FIRE);
            run.await("the news screen", s -> "NewsScreen".equals(s.get("screen")));
            // The news screen must arrive at least 300 ms before the splash would have ended by
            // itself.
            assertTrue("the splash lasts 2 s unless skipped", System.currentTimeMillis() - pressed < left - 300);

            boolean[] flags = new boolean[9];
            assertArrayEquals(new String[] { "afp_entertainment", "afp_sport" }, subscriptions(run.record("SUBSCRIBE_INFO"), flags));
            // Flags 1 and 2 are set, matching the two default keys.
            assertEquals("[false, true, true, false, false, false, false, false, false]", Arrays.toString(flags));
            MidletRun.Screen news = run.awaitMyNews();
            // The request must list exactly those two aliases, in that order.
            assertTrue(run.awaitStub("\"channelsAliases\":[\"afp_entertainment\",\"afp_sport\"]") == 1);

            run.pause();
            run.resume();
            // After resume the same screen and titles must be showing.
            MidletRun.Screen resumed = run.screen();
            assertEquals("NewsScreen", resumed.get("screen"));
            assertEquals(news.titles(), resumed.titles());
        }
    }

    @Test
    public void myNewsShowsTheSubscribedChannelsWithTheirThumbnails() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            MidletRun.Screen news = run.awaitMyNews();
            assertEquals(Arrays.asList("Marathon record falls in the rain", "Film festival names its jury", "Tennis star withdraws with injury",
                    "Band announces reunion tour", "Cycling team unveils new kit", "Museum reopens after renovation"), news.titles());
            // the stand-in's 60x40 thumbnails, scaled to the card's 48 px
            run.await("the thumbnails", s -> s.items.size() == 6 && s.items.stream().allMatch(item -> item.contains("|48x32")));
            // Once the thumbnails are in, the screen mode must be -1.
            assertEquals("-1", run.screen().get("mode"));
        }
    }
}

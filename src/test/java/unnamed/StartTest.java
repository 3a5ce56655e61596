package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashThenMyNewsWithTheDefaultSubscriptions() throws Exception
    {
        try (MidletRun run = MidletRun.start())
        {
            MidletRun.Screen splash = run.await("the splash", s -> "SplashScreen2".equals(s.get("screen")));
            MidletRun.Screen news = run.awaitMyNews();
            run.shot("target/start.png");
            assertEquals("Marathon record falls in the rain", news.items.get(0).split("\\|")[1]);
            assertTrue(news.toString(), news.hasItem("Film festival names its jury"));
            assertTrue(news.get("soft"), news.get("soft").endsWith("|Exit"));
        }
    }
}

/*
 * Starts two processes for each run: the stub service from stubs/NewsService.java on a port it is
 * handed, and a JVM running MidletDriver whose HTTP proxy points at that port, so the MIDlet's
 * calls reach the stub. Daemon threads copy each process's output into logs, and the MIDlet's "@@
 * " lines are diverted into a queue. send writes one command and drains that queue up to "end", so
 * commands go one at a time. Tests build on screen and await, which poll dumps until a condition
 * holds, and on awaitLog for log lines; close kills both processes.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Test helper: one run of the MIDlet in a JVM of its own (MidletDriver), behind the stand-in
 * service of stubs/ started on a free port and reached as the MIDlet's HTTP proxy.
 */
public final class MidletRun implements AutoCloseable
{
    /**
     * Key codes as MidletDriver hands them to keyPressed: negative values for the arrows, fire and
     * the two soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** What a screen holds: MidletDriver's "name=value" lines, the "item" lines in order. */
    public static final class Screen
    {
        /**
         * Keeps the dump's order; a name written twice keeps its later value.
         */
        public final Map<String, String> values = new LinkedHashMap<String, String>();
        public final List<String> items = new ArrayList<String>();

        public String get(String name)
        {
            return values.get(name);
        }

        public boolean is(String screen, String mode)
        {
            // Compares the class name and the mode as strings, so the mode is given as dumped, for
            // example "-1".
            return screen.equals(get("screen")) && mode.equals(get("mode"));
        }

        public boolean hasItem(String text)
        {
            for (String item : items)
            {
                if (item.contains(text))
                {
                    return true;
                }
            }
            return false;
        }

        /** The second field of each item: a card's or a menu entry's title. */
        public List<String> titles()
        {
            List<String> titles = new ArrayList<String>();
            for (String item : items)
            {
                // Every item line starts with its kind before the first "|", so index 1 is the
                // title field.
                titles.add(item.split("\\|")[1]);
            }
            return titles;
        }

        public String toString()
        {
            return values + " " + items;
        }
    }

    private final Process stub;
    private final Process midlet;
    private final PrintStream commands;
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
    private final List<String> stubLog = new ArrayList<String>();
    private final List<String> midletLog = new ArrayList<String>();
    private Screen last;

    public static MidletRun start(String... stubOptions) throws Exception
    {
        return new MidletRun(stubOptions);
    }

    private MidletRun(String[] stubOptions) throws Exception
    {
        int port;
        // Binding port 0 lets the system pick an unused port; the socket is closed so the stub can
        // bind it.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

        List<String> stubCommand = new ArrayList<String>(Arrays.asList(java, "stubs/NewsService.java", String.valueOf(port)));
        stubCommand.addAll(Arrays.asList(stubOptions));
        stub = new ProcessBuilder(stubCommand).redirectErrorStream(true).start();
        // Passing no queue sends every stub line to stubLog.
        read(stub.getInputStream(), stubLog, null);
        // Waits up to a minute for the stub to report it is listening before the MIDlet starts, so
        // the first call finds it ready.
        awaitLog(stubLog, "listening", 60000);

        // a phone whose clock is away from UTC: the stand-in checks each call's UTC timestamp
        midlet = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Duser.timezone=GMT+09:00", "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port,
                "-cp", System.getProperty("java.class.path"), MidletDriver.class.getName()).redirectErrorStream(true).start();
        // Autoflush makes each println reach the driver at once.
        commands = new PrintStream(midlet.getOutputStream(), true);
        read(midlet.getInputStream(), midletLog, answers);
    }

    private static void read(final InputStream stream, final List<String> log, final BlockingQueue<String> answers)
    {
        Thread reader = new Thread()
        {
            public void run()
            {
                try
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(stream));
                    for (String line; (line = in.readLine()) != null;)
                    {
                        // Answer lines go to the queue without their prefix; everything else,
                        // including the MIDlet's own output, goes to the log under its lock.
                        if (answers != null && line.startsWith("@@ "))
                        {
                            answers.add(line.substring(3));
                        }
                        else
                        {
                            synchronized (log)
                            {
                                log.add(line);
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    // the process ended
                }
            }
        };
        // A daemon thread, so a blocked read does not keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    private List<String> send(String command) throws Exception
    {
        commands.println(command);
        List<String> lines = new ArrayList<String>();
        while (true)
        {
            // Allows 30 seconds per line; a silent driver fails the test with the MIDlet's log.
            String line = answers.poll(30, TimeUnit.SECONDS);
            if (line == null)
            {
                fail("no answer to " + command + "; MIDlet log: " + log());
            }
            if (line.equals("end"))
            {
                return lines;
            }
            lines.add(line);
        }
    }

    public void key(int code) throws Exception
    {
        send("key " + code);
    }

    public void tap(int x, int y) throws Exception
    {
        send("tap " + x + " " + y);
    }

    public void pause() throws Exception
    {
        send("pause");
    }

    public void resume() throws Exception
    {
        send("resume");
    }

    /** Record 1 of the record store, as MidletDriver reads it. */
    public byte[] record(String store) throws Exception
    {
        String hex = send("record " + store).get(0);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // Each pair of hex digits becomes one byte: "0aff" gives 10 and -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Stops (true) or resumes (false) the stand-in, so that a call waits for its answer. */
    public void holdStub(boolean hold) throws Exception
    {
        // Sends SIGSTOP or SIGCONT with the system kill command, freezing or waking the whole stub
        // process, so this needs a host with kill.
        new ProcessBuilder("kill", hold ? "-STOP" : "-CONT", String.valueOf(stub.pid())).start().waitFor();
    }

    /** Ends the stand-in, so that every later connection fails. */
    public void stopStub() throws Exception
    {
        // Waits for the process to end before returning.
        stub.destroyForcibly().waitFor();
    }

    public Screen screen() throws Exception
    {
        Screen screen = new Screen();
        // Each line is split at its first '='. Item lines go to items in order, and other lines go
        // into values.
        for (String line : send("dump"))
        {
            int eq = line.indexOf('=');
            String name = line.substring(0, eq);
            if (name.equals("item"))
            {
                screen.items.add(line.substring(eq + 1));
            }
            else
            {
                screen.values.put(name, line.substring(eq + 1));
            }
        }
        // Kept for await's timeout message.
        last = screen;
        return screen;
    }

    /** Waits until the screen meets the condition, and returns it. */
    public Screen await(String what, Predicate<Screen> condition) throws Exception
    {
        // Polls a full dump every 100 ms for up to 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end)
        {
            Screen screen = screen();
            if (condition.test(screen))
            {
                return screen;
            }
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what + "; last screen: " + last + "; stub log: " + stubLog());
        // fail throws, so this return only satisfies the return type.
        return null;
    }

    /** Starts at the splash and waits for My News with its cards. */
    public Screen awaitMyNews() throws Exception
    {
        return await("My News", s -> s.is("NewsScreen", "-1") && "0".equals(s.get("tab")) && s.items.size() > 0);
    }

    /** Presses left or right until the news screen shows that tab, each tab loaded. */
    public Screen tab(int index) throws Exception
    {
        // Starts from the idle news screen, and each step waits until the tab changes and the
        // screen is idle again. Going from tab 0 to 2 takes two RIGHT presses, each waited on.
        Screen screen = await("the news screen", s -> s.is("NewsScreen", "-1"));
        while (Integer.parseInt(screen.get("tab")) != index)
        {
            final int from = Integer.parseInt(screen.get("tab"));
            key(from < index ? RIGHT : LEFT);
            screen = await("tab " + index, s -> s.is("NewsScreen", "-1") && Integer.parseInt(s.get("tab")) != from);
        }
        return screen;
    }

    public List<String> stubLog()
    {
        synchronized (stubLog)
        {
            // The copy is taken under the lock, so callers can iterate while the reader thread
            // keeps adding.
            return new ArrayList<String>(stubLog);
        }
    }

    public List<String> log()
    {
        synchronized (midletLog)
        {
            return new ArrayList<String>(midletLog);
        }
    }

    /** Waits for a stub log line holding the text; returns how many lines held it. */
    public int awaitStub(String text) throws Exception
    {
        // After the wait, the count covers every matching line logged so far.
        awaitLog(stubLog, text, 30000);
        int count = 0;
        for (String line : stubLog())
        {
            if (line.contains(text))
            {
                count++;
            }
        }
        return count;
    }

    /** Waits for the URL that the MIDlet hands to the phone by platformRequest. */
    public void awaitPlatformRequest(String url) throws Exception
    {
        // Matches the line the MIDlet's JVM prints when the MIDlet hands a URL to the phone.
        awaitLog(midletLog, "handle the following URL: " + url, 30000);
    }

    private static void awaitLog(List<String> log, String text, long timeout) throws Exception
    {
        // Scans the whole log on every pass, so a line logged before the call also counts.
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end)
        {
            synchronized (log)
            {
                for (String line : log)
                {
                    if (line.contains(text))
                    {
                        return;
                    }
                }
            }
            Thread.sleep(100);
        }
        synchronized (log)
        {
            // The log is printed under its lock, so the reader thread cannot change it mid-print.
            fail("timed out waiting for \"" + text + "\" in " + log);
        }
    }

    /** True when the MIDlet's JVM ends within the timeout. */
    public boolean exits(long millis) throws Exception
    {
        return midlet.waitFor(millis, TimeUnit.MILLISECONDS);
    }

    public void close() throws Exception
    {
        // Runs from try-with-resources even when a test fails while holding the stub; the stub is
        // continued, then killed.
        midlet.destroyForcibly();
        holdStub(false);
        stub.destroyForcibly();
    }

    /** The stand-in's data file with each line edited, written to target/ for "--data". */
    public static String editedData(String name, java.util.function.UnaryOperator<String> edit) throws IOException
    {
        // An edit that returns "" leaves a blank line rather than dropping it. Files.write does
        // not create directories, so target/ must already exist.
        List<String> lines = new ArrayList<String>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/news-data.txt")))
        {
            lines.add(edit.apply(line));
        }
        java.nio.file.Path path = java.nio.file.Paths.get("target", name);
        java.nio.file.Files.write(path, lines);
        return path.toString();
    }
}

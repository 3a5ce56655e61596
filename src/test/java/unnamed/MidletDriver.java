/*
 * Reads one command per line from standard input and acts on it through MicroEmulator's
 * DisplayAccess or MIDletAccess. Output goes into a buffer that is printed only when the command
 * is done, under a lock on System.out, so MidletRun's reader gets a whole framed answer. Dumps run
 * on the MIDlet's event thread through callSerially and read private fields by reflection, walking
 * up superclasses; the keys they write are the ones MidletRun.Screen and the tests parse. Any
 * failure in a command becomes an "error=" line, and the loop carries on.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper, the main class of the JVM that MidletRun starts: runs the MIDlet in MicroEmulator's
 * Headless host, then takes commands on standard input and answers each with lines starting
 * "@@ ", ending with "@@ end". Commands: key CODE, tap X Y, pause, resume, dump, and record NAME
 * (record 1 of that record store, in hex).
 */
public final class MidletDriver
{
    public static void main(String[] args) throws Exception
    {
        // Launches the MIDlet on a 240x320 device with the jad's properties and the system class
        // path. The loop below only runs once this call returns, with the MIDlet still running.
        Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
                "--propertiesjad", "src/main/jad/news.jad", "--quit", "com.raldenex.midlet.AppMIDlet" });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
        {
            String[] w = line.split(" ");
            StringBuffer out = new StringBuffer();
            try
            {
                // Looked up afresh for every command, from the current MIDlet's access.
                DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
                if (w[0].equals("key"))
                {
                    // A press followed by a release, so the screen sees a whole key stroke.
                    display.keyPressed(Integer.parseInt(w[1]));
                    display.keyReleased(Integer.parseInt(w[1]));
                }
                else if (w[0].equals("tap"))
                {
                    display.pointerPressed(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    display.pointerReleased(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                }
                else if (w[0].equals("pause"))
                {
                    MIDletBridge.getMIDletAccess().pauseApp();
                }
                else if (w[0].equals("resume"))
                {
                    MIDletBridge.getMIDletAccess().startApp();
                }
                else if (w[0].equals("record"))
                {
                    byte[] record = RecordStoreHelper.readRecord(w[1], 1);
                    for (int i = 0; record != null && i < record.length; i++)
                    {
                        // ORing 0x100 gives three hex digits, and dropping the first keeps two
                        // with a leading zero: byte 0x0a becomes "10a", then "0a".
                        out.append(Integer.toHexString(0x100 | (record[i] & 0xff)).substring(1));
                    }
                    out.append('\n');
                }
                else if (w[0].equals("dump"))
                {
                    // on the event thread, after the keys sent before it
                    final StringBuffer dump = out;
                    // The array and the latch carry the dump's outcome back from the event thread
                    // to this one.
                    final Throwable[] failure = new Throwable[1];
                    final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
                    javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                dump(dump);
                            }
                            catch (Throwable t)
                            {
                                failure[0] = t;
                            }
                            done.countDown();
                        }
                    });
                    // Waits at most ten seconds; on a timeout the answer goes out with an error
                    // line, possibly without the dump.
                    if (!done.await(10, java.util.concurrent.TimeUnit.SECONDS))
                    {
                        out.append("error=the event thread is busy\n");
                    }
                    if (failure[0] != null)
                    {
                        // Rethrowing here sends the event thread's failure to the catch below,
                        // where it becomes an error line.
                        throw failure[0];
                    }
                }
            }
            catch (Throwable t)
            {
                out.append("error=").append(t).append('\n');
            }
            // The lock keeps this answer's lines together on standard output.
            synchronized (System.out)
            {
                String[] lines = out.toString().split("\n");
                for (int i = 0; i < lines.length; i++)
                {
                    // Empty lines are skipped, so every "@@ " line carries text.
                    if (lines[i].length() > 0)
                    {
                        System.out.println("@@ " + lines[i].replace('\n', ' '));
                    }
                }
                // Sent even when nothing else was, so MidletRun.send always sees where the answer
                // ends.
                System.out.println("@@ end");
                System.out.flush();
            }
        }
    }

    /** What the current screen holds, one "name=value" a line; "item" lines list its rows. */
    private static void dump(StringBuffer out) throws Exception
    {
        // Before a state manager and a screen exist, only screen=none is written.
        if (GameManager.getStateManager() == null || GameManager.getStateManager().getScreen() == null)
        {
            out.append("screen=none\n");
            return;
        }
        CanvasScreen screen = GameManager.getStateManager().getScreen();
        out.append("screen=").append(screen.getClass().getSimpleName()).append('\n');
        // entry is the screen's start state and mode its current one; 0 or 3 adds the popup lines,
        // and 1 or 2 adds the animation frame.
        out.append("entry=").append(screen.getStartState()).append('\n');
        out.append("mode=").append(screen.getState()).append('\n');
        out.append("title=").append(get(screen, "title")).append('\n');
        if (screen.getState() == 0 || screen.getState() == 3)
        {
            out.append("popup=").append(get(screen, "popupTitle")).append('|').append(get(screen, "popupText")).append('\n');
        }
        Object commands = get(screen, "commands");
        if (commands != null)
        {
            out.append("soft=").append(get(commands, "leftLabel")).append('|').append(get(commands, "rightLabel")).append('\n');
        }
        out.append("status=").append(AppScreen.status).append('\n');
        if (screen instanceof SplashScreen)
        {
            // For the splash screen, the milliseconds since its startTime.
            out.append("shown=").append(System.currentTimeMillis() - ((Long) get(screen, "startTime")).longValue()).append('\n');
        }
        if (screen.getState() == 1 || screen.getState() == 2)
        {
            out.append("frame=").append(get(screen, "animFrame")).append('\n');
        }
        // FeedScreen keeps its tab row in hmenu and other screens keep it in tabBar. get throws if
        // the field is absent, so every dumped screen must declare the one it is asked for.
        Object tabs = get(screen, screen instanceof FeedScreen ? "hmenu" : "tabBar");
        if (tabs instanceof HorizontalMenu)
        {
            out.append("tab=").append(((HorizontalMenu) tabs).selectedIndex).append('\n');
            // tab is the selected index and tabx is the x of the first tab, which shows how far
            // the row has scrolled.
            out.append("tabx=").append(((Widget) ((HorizontalMenu) tabs).getItems().elementAt(0)).getBounds().x).append('\n');
        }
        if (AppScreen.marquee != null)
        {
            Object text = get(AppScreen.marquee, "text");
            // Text wins; with no text but a top icon the marquee reads "banner", and otherwise it
            // is empty.
            out.append("marquee=").append(text != null ? text : get(AppScreen.marquee, "topIcon") != null ? "banner" : "").append('\n');
        }
        if (screen instanceof MediaDetailScreen)
        {
            // hasNext and hasPrevious are called by reflection, and call looks only in the
            // screen's own class.
            out.append("next=").append(call(screen, "hasNext")).append('\n');
            out.append("previous=").append(call(screen, "hasPrevious")).append('\n');
            out.append("preview=").append(get(screen, "previewShown")).append('|').append(get(screen, "crossShown")).append('|')
                    .append(size(get(screen, "previewImage"))).append('\n');
        }
        // Only the first panel of the menu strip is described: its selected index, the y of its
        // first row as top, and one line per row.
        Vector panels = ((ItemStrip) get(screen, "menu")).getItems();
        if (panels.size() > 0)
        {
            ItemList list = (ItemList) panels.elementAt(0);
            out.append("selected=").append(list.selectedIndex).append('\n');
            if (list.getItems().size() > 0)
            {
                out.append("top=").append(((Widget) list.getItems().elementAt(0)).getBounds().y).append('\n');
            }
            for (int i = 0; i < list.getItems().size(); i++)
            {
                describe(list.getItems().elementAt(i), out);
            }
        }
    }

    private static void describe(Object widget, StringBuffer out) throws Exception
    {
        // "|*" is added only to card and menu rows that are visible.
        String mark = ((Widget) widget).isVisible() ? "|*" : "";
        if (widget instanceof ItemCard)
        {
            out.append("item=card|").append(get(widget, "title")).append('|').append(size(get(widget, "icon")))
                    .append(get(widget, "badge") != null ? "|badge" : "").append(mark).append('\n');
        }
        else if (widget instanceof MenuItem)
        {
            out.append("item=menu|").append(get(widget, "label")).append(((MenuItem) widget).toggled ? "|on" : "").append(mark).append('\n');
        }
        else if (widget instanceof WrappedTextItem)
        {
            out.append("item=text|").append(get(widget, "text")).append('\n');
        }
        else if (widget instanceof InfoPanel)
        {
            out.append("item=video|").append(get(widget, "title")).append('|').append(get(widget, "subtitle")).append('|')
                    .append(((InfoPanel) widget).isLoaded() ? "loaded " + size(get(widget, "image")) : "loading").append('\n');
        }
        else if (widget instanceof OptionGroup)
        {
            // An option group's rows are flattened into the surrounding list.
            ItemList list = (ItemList) get(widget, "list");
            for (int i = 0; i < list.getItems().size(); i++)
            {
                describe(list.getItems().elementAt(i), out);
            }
        }
        else if (widget instanceof SlideShow)
        {
            // Written as index/count, with " paused" when paused and " moving" when animState is
            // 0; the slide's current component is then described as a row.
            out.append("slide=").append(get(widget, "currentIndex")).append('/').append(get(widget, "slideCount"))
                    .append(Boolean.TRUE.equals(get(widget, "paused")) ? " paused" : "")
                    .append(((Integer) get(widget, "animState")).intValue() == 0 ? " moving" : "").append('\n');
            describe(get(widget, "currentComponent"), out);
        }
    }

    private static String size(Object image)
    {
        // "none" for a null image, otherwise width x height.
        return image == null ? "none" : ((javax.microedition.lcdui.Image) image).getWidth() + "x" + ((javax.microedition.lcdui.Image) image).getHeight();
    }

    /**
     * Walks from the object's class up through its superclasses, so an inherited field is found
     * and the nearest declaration wins. NoSuchFieldException is thrown when no class declares the
     * name.
     */
    static Object get(Object owner, String name) throws Exception
    {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object call(Object owner, String name) throws Exception
    {
        // getDeclaredMethod sees only the object's own class, so a method declared in a superclass
        // is not found.
        Method m = owner.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(owner);
    }
}

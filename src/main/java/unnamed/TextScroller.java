/*
 * Keeps the scrolling range and timing for a label that is too wide for its bounds. start creates
 * a Timer and a ScrollTask that the Timer first runs after 1000 ms and then every 150 ms, and stop
 * cancels both and clears the range. The static accessors let other code in the package read and
 * set the private scroll state.
 */
package unnamed;

import java.util.Timer;

public final class TextScroller
{
    private Timer timer;
    private ScrollTask scrollTask;
    public int startPos = 0;
    public int endPos = 0;
    private int offset = 0;
    private long lastTime;
    public Bounds bounds;
    private boolean scrolling = false;
    private int speed = 6;

    public final void start( final String label, final int width, final Bounds bounds )
    {
        // stop cancels the Timer and sets it to null, and a cancelled java.util.Timer cannot
        // schedule again, so a new one is made here.
        if ( timer == null )
        {
            timer = new Timer();
        }

        // While a task exists, further calls change nothing, including the bounds and width. For
        // example, bounds.x 4 and width 100 give startPos 4 and endPos 114.
        if ( scrollTask == null )
        {
            this.bounds = bounds;
            scrollTask  = new ScrollTask( this );
            startPos    = this.bounds.x;
            offset      = width;
            endPos      = ( startPos + offset + 10 );
            timer.schedule( scrollTask, 1000L, 150L );
        }
    }

    public final void stop()
    {
        if ( scrollTask != null )
        {
            scrollTask.cancel();
        }
        scrollTask = null;

        if ( timer != null )
        {
            timer.cancel();
        }
        timer = null;
        // offset, speed and scrolling are not reset here.
        startPos = 0;
        endPos = 0;
    }

    static boolean isScrolling( final TextScroller scroller )
    {
        return scroller.scrolling;
    }

    static boolean setScrolling( final TextScroller scroller, final boolean scrolling )
    {
        return scroller.scrolling = scrolling;
    }

    static int getSpeed( final TextScroller scroller )
    {
        return scroller.speed;
    }

    static int getOffset( final TextScroller scroller )
    {
        return scroller.offset;
    }

    static long getLastTime( final TextScroller scroller )
    {
        return scroller.lastTime;
    }

    static long setLastTime( final TextScroller scroller, final long time )
    {
        return scroller.lastTime = time;
    }
}

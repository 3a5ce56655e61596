package unnamed;

import java.util.Timer;

public final class KeyRepeater
{
    private Timer timer;
    private ScrollTask repeatTask;
    public int startPos = 0;
    public int endPos = 0;
    private int offset = 0;
    private long lastTime;
    public Bounds bounds;
    private boolean scrolling = false;
    private int speed = 6;

    public final void start( final String label, final int width, final Bounds bounds )
    {
        if ( timer == null )
        {
            timer = new Timer();
        }

        if ( repeatTask == null )
        {
            this.bounds = bounds;
            repeatTask  = new ScrollTask( this );
            startPos    = this.bounds.x;
            offset      = width;
            endPos      = ( startPos + offset + 10 );
            timer.schedule( repeatTask, 1000L, 150L );
        }
    }

    public final void stop()
    {
        if ( repeatTask != null )
        {
            repeatTask.cancel();
        }
        repeatTask = null;

        if ( timer != null )
        {
            timer.cancel();
        }
        timer = null;
        startPos = 0;
        endPos = 0;
    }

    static boolean isScrolling( final KeyRepeater repeater )
    {
        return repeater.scrolling;
    }

    static boolean setScrolling( final KeyRepeater repeater, final boolean scrolling )
    {
        return repeater.scrolling = scrolling;
    }

    static int getSpeed( final KeyRepeater repeater )
    {
        return repeater.speed;
    }

    static int getOffset( final KeyRepeater repeater )
    {
        return repeater.offset;
    }

    static long getLastTime( final KeyRepeater repeater )
    {
        return repeater.lastTime;
    }

    static long setLastTime( final KeyRepeater repeater, final long time )
    {
        return repeater.lastTime = time;
    }
}

/*
 * Timer task for a TextScroller ticker. While the scrolling flag is clear, it moves startPos left
 * by the speed each tick and refreshes the display. Once the text has moved fully past the left
 * edge, it snaps back to bounds.x and waits 2000 ms with the flag set.
 */
package unnamed;

import java.util.TimerTask;

final class ScrollTask extends TimerTask
{
    private final TextScroller owner;

    ScrollTask(final TextScroller textScroller)
    {
        this.owner = textScroller;
    }

    public final void run()
    {
        try
        {
            if (!TextScroller.isScrolling(this.owner))
            {
                this.owner.startPos -= TextScroller.getSpeed(this.owner);
                // Example: bounds.x 0 and offset 120 trigger the reset once startPos falls below
                // -130, that is, when the text end is more than 10 px past the left edge.
                if (this.owner.startPos + TextScroller.getOffset(this.owner) < this.owner.bounds.x - 10)
                {
                    this.owner.startPos = this.owner.bounds.x;
                    TextScroller.setScrolling(this.owner, true);
                    TextScroller.setLastTime(this.owner, System.currentTimeMillis());
                }
                // endPos stays 10 px beyond the text's end, measured from the current startPos.
                this.owner.endPos = this.owner.startPos + TextScroller.getOffset(this.owner) + 10;
                GameManager.getInstance().refresh();
                return;
            }
            if (2000L < System.currentTimeMillis() - TextScroller.getLastTime(this.owner))
            {
                TextScroller.setScrolling(this.owner, false);
                return;
            }
        }
        catch (Exception ignored)
        {
        }
    }
}

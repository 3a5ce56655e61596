/*
 * Timer task that drives a SlideShow whose data is read and changed through static accessors. In
 * state 1, once the current InfoPanel slide has loaded and the auto-advance delay has passed, it
 * picks the neighbouring slide and positions it. State 0 is then stepped with advance on each
 * tick. At either end of the slides the show returns to state 1 and pauses.
 */
package unnamed;

import java.util.TimerTask;

final class SelectorTask extends TimerTask
{
    private final SlideShow owner;

    SelectorTask(final SlideShow slideShow)
    {
        this.owner = slideShow;
    }

    public final void run()
    {
        // A paused show still steps a transition already in progress. Any other paused or
        // transitioning case leaves this tick idle.
        if (SlideShow.isPaused(this.owner)
                && SlideShow.isTransitioning(this.owner))
        {
            SlideShow.advance(this.owner);
            return;
        }
        if (SlideShow.isPaused(this.owner)
                || SlideShow.isTransitioning(this.owner))
        {
            return;
        }
        // State 1 shows a slide. Only InfoPanel slides advance from here, so other components stay
        // in state 1 as far as this task goes.
        if (SlideShow.getState(this.owner) == 1)
        {
            if (SlideShow.getCurrentComponent(this.owner) instanceof InfoPanel)
            {
                final InfoPanel infoPanel;
                if ((infoPanel = (InfoPanel) SlideShow.getCurrentComponent(
                        this.owner)).isLoaded())
                {
                    if (System.currentTimeMillis() - SlideShow.getLastChangeTime(
                            this.owner) > SlideShow.getAutoAdvanceDelay(
                            this.owner))
                    {
                        // State 0 is set before the orientation check, so even an orientation
                        // other than 2 leaves the show in state 0. The last branch then steps it
                        // with advance on later ticks.
                        SlideShow.setState(this.owner, 0);
                        switch (SlideShow.getOrientation(this.owner))
                        {
                            default:
                                return;
                            case 2:
                                // Moving forward past the last slide is refused by returning to
                                // state 1 and pausing. Otherwise the incoming rect goes one slot
                                // width plus gap to the right: slot x 10, width 200 and gap 5 put
                                // it at 215.
                                if (SlideShow.isForward(this.owner))
                                {
                                    if (SlideShow.getCurrentIndex(this.owner) < SlideShow.getSlideCount(
                                            this.owner) - 1)
                                    {
                                        SlideShow.nextIndex(this.owner);
                                        SlideShow.getNextRect(this.owner).x = SlideShow.getSlotRect(
                                                this.owner).x + SlideShow.getSlotRect(
                                                this.owner).width + SlideShow.getGap(
                                                this.owner);
                                    }
                                    else
                                    {
                                        SlideShow.setState(this.owner, 1);
                                        SlideShow.pause(this.owner, true);
                                    }
                                }
                                else if (SlideShow.getCurrentIndex(this.owner) > 0)
                                {
                                    // Backward mirrors the forward case, placing the incoming rect
                                    // at slot x minus width minus gap (10 - 200 - 5 = -195) and
                                    // pausing at index 0.
                                    SlideShow.previousIndex(this.owner);
                                    SlideShow.getNextRect(this.owner).x = SlideShow.getSlotRect(
                                            this.owner).x - SlideShow.getSlotRect(this.owner).width 
                                            - SlideShow.getGap(this.owner);
                                }
                                else
                                {
                                    SlideShow.setState(this.owner, 1);
                                    SlideShow.pause(this.owner, true);
                                }
                                return;

                        }
                    }
                }
                else
                {
                	// Restamping on every tick while the panel is still loading makes the delay
                	// count from the tick it is first seen loaded.
                	SlideShow.setLastChangeTime( this.owner, 
                            System.currentTimeMillis());
                }
            }
        }
        else if (SlideShow.getState(this.owner) == 0)
            SlideShow.advance(this.owner);
    }
}

/*
 * Timer task that animates one MarqueeBubble per tick, reading and changing its text and icon
 * positions through static accessors. States 0 and 2 move text vertically (with or without a left
 * icon) or a top icon horizontally; state 1 moves a single text line horizontally. Most branches
 * follow one pattern: step toward a resting position while restamping scrollStart, hold there for
 * getBoundWidth milliseconds, then keep moving or ask the bubble's owner to refresh. Exceptions
 * are ignored, and the GameManager refresh in finally runs on every tick.
 */
package unnamed;

import java.util.TimerTask;

final class MarqueeTask extends TimerTask
{
    private final MarqueeBubble owner;

    MarqueeTask(final MarqueeBubble marqueeBubble)
    {
        this.owner = marqueeBubble;
    }

    public final void run()
    {
        try
        {
            // States 0 and 2 share one animation and state 1 has its own. Any other state only
            // gets the refresh in finally.
            switch (MarqueeBubble.getState(this.owner))
            {
                case 0:
                case 2:
                    // Text with a left icon slides upward until textY reaches bounds.y + 4, where
                    // it is clamped. Example: bounds.y 100, step 8, textY 120 gives 112, 104, then
                    // 96 clamped to 104. From there the scrolling flag holds it for the hold time.
                    if (MarqueeBubble.getText(this.owner) != null && MarqueeBubble.getLeftIcon(this.owner) != null)
                    {
                        if (MarqueeBubble.getTextY(this.owner) <= this.owner.bounds.y + 4
                                || MarqueeBubble.isScrolling(this.owner))
                        {
                            MarqueeBubble.setScrolling(this.owner, true);
                            if (System.currentTimeMillis() - MarqueeBubble.getScrollStart(this.owner) > (
                            		MarqueeBubble.getBoundWidth(this.owner)))
                            {
                                // After the hold, text keeps moving up while its first row still
                                // reaches below bounds.y. Once textY + progressLabelHeight is at
                                // or above bounds.y, the owner is asked to refresh instead.
                                if( MarqueeBubble.getTextY(this.owner)+UiTheme.progressLabelHeight > this.owner.bounds.y )
                             	   MarqueeBubble.subtractTextY(this.owner, MarqueeBubble.getScrollStep(this.owner));
                                else
                             	   ((Refreshable) MarqueeBubble.getOwner(this.owner)).refresh();
                            }
                        }
                        else
                        {
                            // Restamping scrollStart on every approach step makes the hold count
                            // from the tick the text reaches its resting position.
                            MarqueeBubble.subtractTextY(this.owner, MarqueeBubble.getScrollStep(this.owner));
                            MarqueeBubble.setScrollStart(this.owner, System.currentTimeMillis());
                            if( MarqueeBubble.getTextY(this.owner) < this.owner.bounds.y + 4)
                           	 MarqueeBubble.setTextY(this.owner, this.owner.bounds.y +4);
                        }
                    }
                    else if ((MarqueeBubble.getText(this.owner) != null) && (MarqueeBubble.getLeftIcon(this.owner) == null))
                    {
                        // Text without an icon climbs 2 px at most once per 30 ms while the window
                        // since scrollStart is open and the scrolling flag is clear. When the
                        // window closes or the flag is set, the owner is refreshed and the flag
                        // cleared.
                        if (System.currentTimeMillis() - MarqueeBubble.getScrollStart(this.owner) <= MarqueeBubble.getBoundWidth(this.owner)
                                && !MarqueeBubble.isScrolling(this.owner))
                        {
                            if (System.currentTimeMillis() - MarqueeBubble.getScrollPeriod(this.owner) > 30)
                            {
                                if( MarqueeBubble.getTextY(this.owner)+ ((UiTheme.progressLabelHeight*MarqueeBubble.getLineCount(this.owner))) > this.owner.bounds.y )
                                	MarqueeBubble.subtractTextY(this.owner,2);
                                if( MarqueeBubble.getTextY(this.owner)+ ((UiTheme.progressLabelHeight*MarqueeBubble.getLineCount(this.owner))) <= this.owner.bounds.y )
                                {
                                   	 // When the bottom of all lines (textY + progressLabelHeight ×
                                   	 // lineCount) reaches bounds.y, textY jumps to bounds.y +
                                   	 // bounds.width. The scrolling flag is set, which ends the
                                   	 // climb on the next tick.
                                   	 MarqueeBubble.setTextY(this.owner, this.owner.bounds.y + this.owner.bounds.width);
                                   	 MarqueeBubble.setScrolling(this.owner, true);
                                }
                                
                                MarqueeBubble.setScrollPeriod(this.owner, System.currentTimeMillis());
                            }
                        }
                        else
                        {
                            ((Refreshable) MarqueeBubble.getOwner(this.owner)).refresh();
                            MarqueeBubble.setScrolling(this.owner, false);
                        }
                    }
                    else if (MarqueeBubble.getTopIcon(this.owner) != null)
                    {
                        // A top icon rests where it is horizontally centred, at bounds.width / 2 -
                        // iconWidth / 2. For example, width 240 and icon width 40 put the rest at
                        // x 100.
                        if (MarqueeBubble.getIconX(this.owner) <= (this.owner.bounds.width / 2)
                                - (MarqueeBubble.getTopIcon( this.owner).getWidth() / 2)
                                || MarqueeBubble.isScrolling(this.owner))
                        {
                            MarqueeBubble.setScrolling(this.owner, true);
                            if (System.currentTimeMillis() - MarqueeBubble.getScrollStart(this.owner) > (
                            		MarqueeBubble.getBoundWidth(this.owner)))
                            {
                                // After the hold, moveIconRight is called in steps of 20 until
                                // iconX reaches bounds.x + bounds.width. Then the owner is
                                // refreshed.
                                if( MarqueeBubble.getIconX(this.owner) <   this.owner.bounds.x + this.owner.bounds.width )
                                	MarqueeBubble.moveIconRight(this.owner, 20);
                                else
                               	   ((Refreshable) MarqueeBubble.getOwner(this.owner)).refresh();
                            }
                        }
                        else
                        {
                            // Approach steps of 20 via moveIconLeft, restamping scrollStart and
                            // clamping at the centred position so the icon never passes it.
                            MarqueeBubble.moveIconLeft(this.owner, 20);
                            MarqueeBubble.setScrollStart(this.owner, System.currentTimeMillis());
                           	if( MarqueeBubble.getIconX(this.owner) < ( this.owner.bounds.width/2) - (MarqueeBubble.getTopIcon( this.owner).getWidth()/2) )
                            	MarqueeBubble.setIconX(this.owner,( this.owner.bounds.width/2) - (MarqueeBubble.getTopIcon( this.owner).getWidth()/2));
                       }
                    }
                    break;
                case 1:
                    if ((MarqueeBubble.getText( this.owner) != null))
                    {
                        // Text wider than getTextWidth is measured by that width; text that fits
                        // is measured by its rendered string width in the branch below.
                        if (FontCache.getFont( MarqueeBubble.getFont(this.owner)).stringWidth(MarqueeBubble.getText(this.owner)) > (MarqueeBubble.getTextWidth(this.owner)))
                        {

                            // Arrival means the text's right edge plus 2 px reaches iconX. With
                            // iconX 200 and width 150, that holds once textX is 48 or more.
                            if (MarqueeBubble.getTextX(this.owner) + 
                            		MarqueeBubble.getTextWidth(this.owner) + 2 >= MarqueeBubble.getIconX(this.owner)
                                    || MarqueeBubble.isScrolling(this.owner))
                            {
                                MarqueeBubble.setScrolling(this.owner, true);
                                if (System.currentTimeMillis() - MarqueeBubble.getScrollStart(this.owner) > (
                                		MarqueeBubble.getBoundWidth(this.owner)))
                                {
                               	   // After the hold, subtractTextX runs only while textX +
                               	   // getTextWidth lies left of bounds.x; otherwise the owner is
                               	   // asked to refresh.
                               	   if( MarqueeBubble.getTextX(this.owner) +  MarqueeBubble.getTextWidth(this.owner) < this.owner.bounds.x)
                               		MarqueeBubble.subtractTextX(this.owner, MarqueeBubble.getScrollStep(this.owner));
                               	   else
                              	   ((Refreshable) MarqueeBubble.getOwner(this.owner)).refresh();
                            
                                    
                                }
                            }
                            else
                            {
                                // Until arrival, each tick calls addTextX with the scroll step and
                                // restamps scrollStart, so the hold starts at arrival.
                                MarqueeBubble.addTextX(this.owner, MarqueeBubble.getScrollStep(this.owner));
                                MarqueeBubble.setScrollStart(this.owner, System.currentTimeMillis());
                            }
                        }
                        else if (MarqueeBubble.getTextX(
                                this.owner)
                                + FontCache.getFont(MarqueeBubble.getFont(this.owner)).stringWidth(MarqueeBubble.getText(
                                        this.owner))
                                + 2 >= MarqueeBubble.getIconX(
                                this.owner)
                                || MarqueeBubble.isScrolling(this.owner))
                        {
                            // Same arrival, hold and exit steps as above, with the font's
                            // stringWidth of the text in place of getTextWidth.
                            MarqueeBubble.setScrolling(this.owner, true);
                            if (System.currentTimeMillis() - MarqueeBubble.getScrollStart(
                                    this.owner) > (MarqueeBubble.getBoundWidth(this.owner)))
                            {
                              	 if( MarqueeBubble.getTextX(this.owner) + FontCache.getFont(MarqueeBubble.getFont(this.owner)).stringWidth(
                                          MarqueeBubble.getText(this.owner)) < this.owner.bounds.x )
                                	MarqueeBubble.subtractTextX(this.owner, MarqueeBubble.getScrollStep(this.owner));
                              	 else
                                	 ((Refreshable) MarqueeBubble.getOwner(this.owner)).refresh();
                               
                            }
                        }
                        else
                        {
                            MarqueeBubble.addTextX(this.owner, MarqueeBubble.getScrollStep(this.owner));
                            MarqueeBubble.setScrollStart(this.owner, System.currentTimeMillis());
                        }
                    }
                    break;
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            // Runs even after an ignored exception, so the screen is redrawn on every tick.
            GameManager.getInstance().refresh();
        }
    }
}

/*
 * Draws one selectable menu row and turns activation into either a toggle of its own state or a
 * command sent to its listener, depending on its action code. Codes 102 and 103 flip the toggled
 * flag and draw an icon for the current flag before the label; 101 and 104 pass the label to the
 * listener, and 104 is drawn in link colors with no background. The visible flag picks the
 * highlighted style, and a highlighted label that is too wide is scrolled by a TextScroller, while
 * an unhighlighted one is cut with an ellipsis. Pointer taps inside the bounds set the flag, force
 * a repaint and then act as key code -5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem
extends Widget
{
    private String label;
    private int    fontSize    = UiTheme.menuFontIndex;
    private int    focusedColor = UiTheme.labelActiveTextColor;
    private int    normalColor = UiTheme.labelDefaultTextColor;
    private int    textHeight  = UiTheme.menuFontHeight;
    /**
     * Pixel width of the label in the current font, measured in the constructor and in setFontSize
     * so paint can choose between plain, scrolled and truncated drawing.
     */
    private int    textWidth;
    private int    itemHeight  = UiTheme.menuItemHeight;

    private ActionListener listener;
    private TextScroller scroller;
    private int    action;

    private int    contentX      = 0;
    /**
     * Width left for the label; paint recomputes it from bounds and subtracts any icon.
     */
    private int    contentWidth  = 0;

    public  boolean toggled      = false;
    private boolean showIcon     = true;

    private int    focusBgColor       = UiTheme.labelActiveBackgroundTop;
    private int    focusHighlightColor = UiTheme.labelActiveBackgroundBottom;

    public MenuItem( final ActionListener listener,
                     final String label,
                     final int x,
                     final int y,
                     final int width,
                     final int action )
    {
        super.setFocused( true );
        this.listener  = listener;
        this.label     = label;
        this.action    = action;
        this.contentX  = x;
        // Four pixels are kept back from the width as margin, the same rule paint applies.
        this.contentWidth = width - 4;
    	this.textWidth = FontCache.getFont( this.fontSize ).stringWidth( label );
        bounds     = new Bounds( x, y, width, itemHeight );
        scroller   = new TextScroller();
    }

    public final void setFontSize( final int fontSize )
    {
        this.fontSize = fontSize;
        this.textWidth = FontCache.getFont( this.fontSize ).stringWidth( label );
        this.textHeight = FontCache.getFont( this.fontSize ).getHeight();
        // The row is the font height plus 4, and the bounds follow so pointer hit tests match the
        // new size.
        this.itemHeight = textHeight + 4;
        getBounds().height = itemHeight;
    }

    public final void setVisible( final boolean visible )
    {
        this.visible = visible;
        if ( ! visible )
        {
            // Clearing the flag also stops the scroller.
            scroller.stop();
        }
    }

    public final void paint( final Graphics g )
    {
    	final int origClipX        = g.getClipX();
        final int origClipY        = g.getClipY();
        final int origClipW        = g.getClipWidth();
        final int origClipH        = g.getClipHeight();

        // Reset from bounds on every paint because the icon branches below add to contentX and
        // subtract from contentWidth; without the reset the offsets would pile up each frame.
        // Example: width 100 gives 96, and a 16-pixel icon moves contentX by 19 and leaves 77.
        contentWidth = bounds.width - 4;
        contentX = bounds.x;

        g.setFont( FontCache.getFont( this.fontSize ) );

        if ( action == 104 )
        {
            if ( isVisible() )
            {
                g.setColor( UiTheme.hyperLinkActiveColor );
                // Font index 36 is used with both link colors, replacing the font set above.
                g.setFont( FontCache.getFont( 36 ) );
            }
            else
            {
                g.setColor( UiTheme.hyperLinkDefaultColor );
                g.setFont( FontCache.getFont( 36 ) );
            }
        }
        else
        {
            if ( isVisible() )
            {
                g.setColor( focusBgColor );
                g.fillRoundRect( bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 1, 8, 8 );
                g.setColor( focusHighlightColor );
                // The second rounded rectangle covers only the top half of the row, over the
                // full-height fill.
                g.fillRoundRect( bounds.x + 1, bounds.y + 1, bounds.width - 2, ( bounds.height / 2 ) - 1, 8, 8 );
                g.setColor( focusedColor );
            }
            else
            {
                g.setColor( normalColor );
            }

            // toggle items draw their state icon before the label
            if ( toggled )
            {
                switch ( action )
                {
                    case 102:
                        g.drawImage( ImageCache.getImage( 0 ), bounds.x + 3, bounds.y + ( bounds.height / 2 - ( ImageCache.getImage( 0 ).getHeight() / 2 ) ), 0 );
                        contentX += ( ImageCache.getImage( 0 ).getWidth() + 3);
                        contentWidth -= ( ImageCache.getImage( 0 ).getWidth() + 3);
                        break;
                    case 103:
                        // When showIcon is false the icon is not drawn, but its width plus 3 is
                        // still reserved, so the label keeps the same position.
                        if ( showIcon )
                        {
                            g.drawImage( ImageCache.getImage( 2 ), bounds.x + 3, bounds.y + ( bounds.height / 2 - ( ImageCache.getImage( 2 ).getHeight() / 2 ) ), 0 );
                        }
                        contentX += ( ImageCache.getImage( 2 ).getWidth() + 3);
                        contentWidth -= ( ImageCache.getImage( 2 ).getWidth() + 3);
                        break;
                    default:
                        break;
                }
            }
            else
            {
                switch ( action )
                {
                    case 102:
                        g.drawImage( ImageCache.getImage( 1 ), bounds.x + 3, bounds.y + ( bounds.height / 2 - ( ImageCache.getImage( 1 ).getHeight() / 2 ) ), 0 );
                        contentX += ( ImageCache.getImage( 1 ).getWidth() + 3);
                        contentWidth -= ( ImageCache.getImage( 1 ).getWidth() + 3);
                        break;
                    case 103:
                        if ( showIcon )
                        {
                            g.drawImage( ImageCache.getImage( 3 ), bounds.x + 3, bounds.y + ( bounds.height / 2 - ( ImageCache.getImage( 3 ).getHeight() / 2 ) ), 0 );
                        }
                        contentX += ( ImageCache.getImage( 3 ).getWidth() + 3);
                        contentWidth -= ( ImageCache.getImage( 3 ).getWidth() + 3);
                        break;
                    default:
                        break;
                }
            }
        }
        g.setClip( origClipX, origClipY, origClipW, origClipH );
        {
            if ( textWidth > contentWidth )
            {
                if ( isVisible() )
                {
                    // Clipping starts at contentX so scrolled text never covers the icon.
                    g.setClip( contentX, origClipY, contentWidth + 4, origClipH );
                    scroller.start( label, textWidth, new Bounds( contentX + 3, bounds.y + 2, bounds.width - 4, itemHeight ) );
                    // Drawn twice, at startPos and endPos from the scroller, which was just
                    // restarted with this frame's label, width and area.
                    g.drawString( label, scroller.startPos, bounds.y + 2, 0 );
                    g.drawString( label, scroller.endPos,   bounds.y + 2, 0 );
                }
                else
                {
                    // Truncation uses the full width minus 7, not contentWidth, so it does not
                    // shrink for an icon.
                    g.drawString( TextWrapper.truncateWithEllipsis( label,
                    		                                            bounds.width - 7,
                                                                    this.fontSize ),
                                  contentX + 3,
                                  bounds.y + 2,
                                  0 );
                }
            }
            else
            {
                g.drawString( label, contentX + 3, bounds.y + 2, 0 );
            }
        }
        g.setClip( origClipX, origClipY, origClipW, origClipH );
    }

    public final String getLabel()
    {
        return label;
    }

    public final void update()
    {
        // Drops the listener, scroller and label; paint, handleKey and setVisible(false) use them,
        // so this must be the last call on the item.
        listener      = null;
        scroller      = null;
        label         = null;
    }

    public final boolean handleKey( final int keyCode, final int gameAction )
    {
        switch ( action )
        {
            case 103:
            case 102:
                // Only key code -5 acts; other keys return false so the caller can handle them.
                if ( keyCode == -5 )
                {
                    if ( toggled )
                    {
                        toggled = false;
                    }
                    else
                    {
                        toggled = true;
                    }
                    return true;
                }
                break;
            case 101:
            case 104:
                if ( keyCode == -5 )
                {
                    listener.onCommand( label );
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public final boolean handlePointer( final int x, final int y  )
    {
        // Edges count as inside: with x 10 and width 100, taps from 10 to 110 inclusive are
        // accepted.
        if ( x < this.bounds.x || y < this.bounds.y || x > this.bounds.x + this.bounds.width || y > this.bounds.y + this.bounds.height  )
        {
            return false;
        }
        else
        {
            // focus the item
            this.setVisible( true );
            // refresh display
            GameManager.getInstance().refresh();
            // click the command
            return this.handleKey( -5, 0 );    
        }

    }

}

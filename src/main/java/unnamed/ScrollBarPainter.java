package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBarPainter {
    public Bounds thumbRect = null;
    private int thumbOffset = 0;
    
    /**
     * Paints the scrollbar on the Graphics object<br>
     * 
     * @param g
     *            the Graphics object
     * @param endIndex
     *            unused
     * @param itemCount
     *            the total number of items
     * @param startIndex
     *            the index of the item that is at the top of the viewport
     */
    public final void paint(Graphics g, int endIndex, int itemCount,
			    int startIndex) {
	// sanitycheck
	if (itemCount <= 0) {
	    return;
	}
	// fill the scrollbar track with background colour
	if (itemCount > 1 && thumbRect != null) {
		g.setColor(UiTheme.scrollBarBackgroundColor);
	    g.fillRect(thumbRect.x, thumbRect.y, thumbRect.width,
		       thumbRect.height);
	    // Example: track 120 px with 40 items gives 3 px, below the 6 px minimum.
	    int thumbHeight = 1 * thumbRect.height / itemCount;
	    if (thumbHeight < 6) {
		int j = 2;
		// Grows the thumb by treating every j items as one. With 40 items, j = 2 gives 120 / 20 =
		// 6 px. The offset moves only when startIndex is a multiple of j, so the thumb steps.
		while (thumbHeight < 6) {
		    thumbHeight = 1 * thumbRect.height
			    / (itemCount / j);
		    if (startIndex % j == 0) {
			thumbOffset = startIndex * thumbRect.height / itemCount;
		    }
		    j++;
		}
	    } else {
		thumbOffset = startIndex * thumbRect.height / itemCount;
	    }
	    // Keeps the thumb inside the track.
	    if (thumbOffset + thumbHeight > thumbRect.height) {
		thumbOffset = thumbRect.height - thumbHeight;
	    }
	    
	    // fill the thumb with foreground colour
	    g.setColor(UiTheme.scrollMiniScrollerColor);
	    g.fillRect(thumbRect.x - 1, thumbRect.y + 1 + thumbOffset,
		       thumbRect.width + 2, thumbHeight);
	}
    }
}

/*
 * Draws a rating control as a row of half-image cells, with an optional label above it and, while
 * focused, angle arrows beside it, and lets keys or taps move the selected value. The constructor
 * picks the image pair by canvas height, reserves a label row when there is a label, and sets the
 * height from that row plus the image. setBounds then forces the width from the theme. paint draws
 * cells below selectedIndex with onImage and the rest with offImage, while handleKey and
 * handlePointer change selectedIndex only while focused is set. update drops the images, bounds
 * and label, so paint or handlePointer must not run after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionSelector extends Widget
{  
	/**
	 * Drawn for cells at or above selectedIndex; every position is computed from onImage's width,
	 * so both images are laid out as if equally wide.
	 */
	private Image offImage;
	private Image onImage; 
	private String label;
	private int labelFont;
	private int optionCount; 
	/**
	 * Count of selected cells; handleKey keeps it within 0..optionCount, and paint draws cells
	 * 0..selectedIndex-1 with onImage.
	 */
	private int selectedIndex;
	/**
	 * Vertical offset of the image row inside the bounds: zero without a label, otherwise the
	 * rating font height plus labelGap.
	 */
	private int contentY;
	private int labelGap = 2;
    /**
     * Added to the x of every cell clip and image; the constructor sets it to 0.
     */
    private int scrollX;
    private boolean focused = false;
    /**
     * Sets the width of the arrow clips (cellPadding + 1) and of the arrow hit zones in
     * handlePointer.
     */
    private int cellPadding = 0;

	public OptionSelector(String ratingLabel, Bounds bounds, int optionCount, int selectedIndex, int optionGap, boolean focused)
	{
		// Focuses the base widget; the local focused field, not this call, decides whether arrows,
		// border and input are active.
		super.setFocused(true);

        // An empty label counts as no label, so no label row is reserved in contentY and none is
        // painted.
        if(ratingLabel == null || ratingLabel.length() == 0)
        {
            ratingLabel = null;
        }
        this.label = ratingLabel;
        labelFont  = UiTheme.ratingLabelFontIndex;
        
		// Fixed at 10 cells; at half an image per cell this fills five images, which matches the
		// width * 5 used for the border and the right arrow.
		this.optionCount = 10;
		this.selectedIndex = selectedIndex;
        this.scrollX       = 0;
        this.focused       = focused;
		
		if(ratingLabel != null)
		{
			contentY =
			UiTheme.ratingFontHeight + labelGap;
		}
		
        // A canvas height of 320 or more picks cache entries 6 and 7; a shorter canvas picks 4 and
        // 5.
        if(GameManager.getInstance().getCanvas().getHeight() >= 320)
        {
            onImage  = ImageCache.getImage(6);
            offImage = ImageCache.getImage(7);
        }
        else
        {
            onImage = ImageCache.getImage(4);
            offImage = ImageCache.getImage(5);            
        }
		
	    // The height comes from the label row plus the image, not from the caller. The caller's
	    // bounds object is also modified.
	    bounds.height = contentY + offImage.getHeight();
	    // setBounds keeps the height just set but replaces the width with UiTheme.ratingWidth.
	    setBounds(bounds);
	}
	
	/**
	 * On the first call the widget keeps the caller's Bounds object itself, so later edits to
	 * either are shared. Later calls copy x, y and height into the existing object. In both cases
	 * the width ends as UiTheme.ratingWidth.
	 */
	public final void setBounds(Bounds bounds)
	{
		if(super.bounds == null)
		{
		   super.bounds = bounds;
		}
		else
		{
		    super.bounds.x = bounds.x;
		    super.bounds.y = bounds.y;
		    super.bounds.width  = UiTheme.ratingWidth;
		    super.bounds.height = bounds.height;
		}
        super.bounds.width = UiTheme.ratingWidth;
		
		int optionCount2 = optionCount;
		
		optionCount = optionCount2;
	}
	
	public final void paint(Graphics g)
	{
		// The caller's clip is saved first because almost every element below sets its own clip;
		// it is restored at the end of paint.
		int currentClipX  = g.getClipX();
        int currentClipY  = g.getClipY();
        int currentClipW  = g.getClipWidth();
        int currentClipH  = g.getClipHeight();

        if (isVisible()) 
        {
            // Контур, фон и разделительная линия
            g.setColor(UiTheme.stringItemBorderColor);
            // The outline starts one pixel left of bounds.x and the fill one pixel below bounds.y,
            // so the rounded outline surrounds the fill.
            g.drawRoundRect
            (
                bounds.x - 1, bounds.y,
                bounds.width - 1,
                bounds.height,
                4, 4
            );
            
            g.setColor(UiTheme.stringItemBackgroundColor);
            g.fillRoundRect
            (
                bounds.x, bounds.y + 1,
                bounds.width - 2,
                bounds.height - 1,
                4, 4
            );

            // The separator sits at labelHeight + 2 below the top, under the label row.
            g.setColor(UiTheme.separationLineColor);
            g.drawLine
            (
                bounds.x + 3,
                bounds.y + UiTheme.labelHeight + 2,
                bounds.x + bounds.width - 4,
                bounds.y + UiTheme.labelHeight + 2
            );
        }

        // Рисует метку
        if (label != null) 
        {
            g.setFont(FontCache.getFont(UiTheme.ratingLabelFontIndex));
            g.setColor(UiTheme.ratingLabelColor);
            g.drawString(label, bounds.x + 1, bounds.y + 2, Graphics.LEFT | Graphics.TOP);
        } 
    
        // Стрелки вверх вниз
        if (isVisible()) 
        {
    
            // Если выбрано ноль будет только вниз стрелка
            if (focused) 
            {
                // Arrows appear only when focused is set. At 0 only the right angle is drawn; at
                // optionCount only the left.
                if (selectedIndex == 0) 
                {
                    // At the lowest value only the right angle is drawn. It is clipped to a column
                    // just past the five images; for example, an image width of 16 puts the clip
                    // at bounds.x + 95 and the text at bounds.x + 96.
                    g.setClip
                    (
                        bounds.x + onImage.getWidth() 
                            * 5 + 15, bounds.y + contentY,
                        cellPadding + 1,
                        bounds.height
                    );
                       
                    g.drawString( UiTheme.closeAngle,
                    bounds.x + onImage.getWidth() * 5 + 16,
                    bounds.y + contentY + 2, 0);
                } 
                else 
                if (selectedIndex == optionCount) 
                {
                    // At the highest value only the left angle is drawn, in a column at bounds.x +
                    // 3, inside the 7-pixel shift that rectStartCord reserves.
                    g.setClip(bounds.x + 3,
                              bounds.y + contentY,
                              cellPadding + 1, bounds.height);
                    g.drawString(UiTheme.openAngle,
	                        		bounds.x + 4, 
	                        		bounds.y + contentY + 2, 0);
                }
                else 
                {
                    // Стрелка вниз
                    g.setClip( bounds.x + onImage.getWidth() 
      	                   * 5 + 15, bounds.y + contentY, 
      	                   cellPadding + 1, bounds.height);
                    g.drawString(UiTheme.closeAngle, 
	                   			bounds.x + onImage.getWidth() * 5 + 16,
	                   			bounds.y + contentY + 2,
	                   			0);
                    // Стрелка вверх
                    g.setClip(bounds.x + 3,
	                         bounds.y + contentY,
	                         cellPadding + 1, bounds.height);
                    g.drawString(UiTheme.openAngle,
                 		   	 bounds.x + 4, 
                 		   	 bounds.y + contentY + 2, 0);
                }
            }
        }

        // Смещение начала координат, если есть стрелки
        int rectStartCord = 0;
        // While focused, every cell shifts 7 pixels right to leave room for the left arrow.
        if(focused)
        {
            rectStartCord = 7;
        }

        // Рисование выбранных и невыбранных звездочек

        for (int i = 0; i < selectedIndex; i++) 
        {
            // Каждая вторая, на нечетных смещение
            if (i % 2 == 0) 
            {
                // An even cell i shows the left half of an image drawn at i * (w/2); an odd cell
                // shows the right half of the image drawn one cell earlier. With w = 16, cell 2
                // clips x 16..23 of the image at 16, and cell 3 clips 24..31 of that same image.
                g.setClip(bounds.x + cellPadding + rectStartCord + 
                (i * (onImage.getWidth() / 2)) + scrollX, bounds.y + contentY,
                onImage.getWidth() / 2,
                onImage.getHeight() + 2);

                g.drawImage(onImage, bounds.x + cellPadding + rectStartCord + (i * (onImage.getWidth() / 2))
                            + scrollX + 0, bounds.y + contentY, 0);
            } 
            else 
            {
                // на нечетных видна правая половина изображения
                g.setClip(bounds.x + cellPadding + rectStartCord + (onImage.getWidth() / 2)
                          + ((i - 1) * (onImage.getWidth() / 2))
                          + scrollX, bounds.y + contentY,
                          onImage.getWidth() / 2, onImage.getHeight() + 2);

                g.drawImage(onImage, bounds.x + cellPadding + rectStartCord
                            + ((i - 1) * (onImage.getWidth() / 2))
                            + scrollX, bounds.y + contentY, 0);
            }

            // The clip is reset to the full screen width and canvas height after each cell, not to
            // the saved clip; the saved clip comes back only at the end of paint.
            g.setClip(0, 0, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
        }

        // The remaining cells use offImage with the same half layout, so an odd selectedIndex
        // leaves one image half on and half off.
        for (int i = selectedIndex; i < optionCount; i++) 
        {
            // Каждая вторая, на нечетных смещение
            if (i % 2 == 0) 
            {
                g.setClip
                (
                    bounds.x + cellPadding + rectStartCord
                    + (i * (onImage.getWidth() / 2))
                    + scrollX,
                    bounds.y + contentY,
                    onImage.getWidth() / 2,
                    onImage.getHeight() + 2
                );

                g.drawImage
                (
                    offImage,
                    bounds.x + cellPadding + rectStartCord
                        + (i * (onImage.getWidth() / 2))
                        + scrollX,
                    bounds.y + contentY,
                    0
                );
            } 
            else 
            {
                g.setClip
                (
                    bounds.x + cellPadding + rectStartCord
                        + (onImage.getWidth() / 2)
                        + ((i - 1)
                        * (onImage.getWidth() / 2))
                        + scrollX,
                    bounds.y + contentY,
                    onImage.getWidth() / 2,
                    onImage.getHeight() + 2
                );

                g.drawImage
                (
                    offImage,
                    bounds.x + cellPadding + rectStartCord
                        + ((i - 1)
                        * (onImage.getWidth() / 2))
                        + scrollX,
                    bounds.y + contentY, 
                    0
                );
            }
            g.setClip(0, 0,UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
        }

        if (isVisible()) 
        {
            int borderWidth = 0;

            if (optionCount % 2 == 0) 
            {
                borderWidth = onImage.getWidth() * (optionCount / 2);
            } 
            else 
            {
                borderWidth = onImage.getWidth() * ((optionCount / 2) - 1);
                borderWidth += onImage.getWidth() / 2;
            }

            // Рисовать границы только если находится на фокусе
            if (focused) 
            {
                g.setStrokeStyle(Graphics.SOLID);
                g.setColor(UiTheme.ratingBorderColor);
                // The clip is two pixels wider and six taller than the rectangle, because drawRect
                // with width w * 5 + 1 covers w * 5 + 2 pixels and would otherwise lose its right
                // edge.
                g.setClip
                (
                    bounds.x - 1 + cellPadding + rectStartCord, 
                    bounds.y + contentY, 
                    onImage.getWidth() * 5 + 2, 
                    onImage.getHeight() + 6
                );
                g.drawRect
                (
                    bounds.x - 1 + cellPadding + rectStartCord, 
                    bounds.y + contentY,
                    onImage.getWidth() * 5 + 1,
                    onImage.getHeight()
                );
                g.setStrokeStyle(Graphics.SOLID);
            }
        }
        // Restores the clip saved at the start, so the caller's later drawing is unaffected.
        g.setClip(currentClipX, currentClipY, currentClipW, currentClipH);
	}

	/**
	 * Only handled when focused is set. The value is clamped to 0..optionCount, and a key at the
	 * limit still counts as handled.
	 */
	public final boolean handleKey(int code, int type)
	{
		if(!focused)
		{
			return false;
		}

        switch(code)
        {
        // Code -4 raises the value by one and -3 lowers it by one. For example, at 10 a -4 press
        // goes to 11 and is clamped back to 10, yet still returns true.
        case -4:
        	
	        this.selectedIndex++;
	
	        if(selectedIndex >= optionCount)
	        {
	            selectedIndex = optionCount;
	        }
	        
	        break;
        
        case -3:

	        selectedIndex--;
	        
	        if (selectedIndex <= 0) 
	        {
	            selectedIndex = 0;
	        }

	        break;
	        
	    default:
	    	// Any other code returns false, so the caller can handle it.
	    	return false;
        }
        return true;
	}
	
	/**
	 * Any point inside the bounds, edges included, returns true even when it hits no arrow, so a
	 * tap on the control is never passed on. Points outside return false.
	 */
	public final boolean handlePointer(int x, int y)
	{
		boolean contains = x >= bounds.x 
			&& y >= bounds.y
			&& x <= bounds.x + bounds.width
			&& y <= bounds.y + bounds.height;

		if (contains) 
		{
			if (focused)
			{ 
			// Верхние и нижние стрелки
			if (
			   ( x >= bounds.x + onImage.getWidth() * 5 + 16) &&
			   ( y >= bounds.y + contentY + 2) &&
			   ( x <= bounds.x + onImage.getWidth() * 5 + cellPadding + 16) &&
			   ( y <= bounds.y + contentY + 2 + UiTheme.ratingFontHeight)
			) 
			{
			    // A tap right of the five images, within ratingFontHeight below the arrow text,
			    // acts like key -4; one at the left arrow acts like -3.
			    handleKey(-4, 0);
			} 
			else 
			if (
			   ( x >= bounds.x + 4) &&
			   ( y >= bounds.y + contentY + 2) &&
			   ( x <= bounds.x + 4 + cellPadding) &&
			   ( y <= bounds.y + contentY + 2 + UiTheme.ratingFontHeight)
			) 
			{
			   handleKey(-3, 0);
			}
			}
			return true;
	}
	return false;
}

	/**
	 * Clears the images, bounds and label; paint or handlePointer would then hit a null bounds or
	 * image.
	 */
	public final void update() 
	{
		offImage = null;
		onImage  = null;
		bounds   = null;
		label    = null;
	}
}

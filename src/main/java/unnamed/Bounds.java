package unnamed;

/**
 * Drawing Bounds
 */
public final class Bounds
{
    /**
     * Bounds.
     */
    public int x = 0, y = 0, width = 0, height = 0;
    
    /**
     * Instantiates the Bounds with the specified
     * bounds.
     * @param x x
     * @param y y
     * @param width width
     * @param height height
     */
    public Bounds(final int x, final int y, final int width, final int height)
    {
        // The fields are public and mutable. The copy constructor copies the four values, so
        // changing one object never affects the other. A null argument throws
        // NullPointerException.
        setBounds(x, y, width, height);
    }
    
    /**
     * Copy constructor.
     * @param bounds bounds
     */
    public Bounds(final Bounds bounds)
    {
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }
    
    /**
     * Sets the bounds.
     * @param bx bx
     * @param by by
     * @param bwidth bwidth
     * @param bheight bheight
     */
    private void setBounds(final int bx, final int by, final int bwidth, final int bheight)
    {
        this.x = bx;
        this.y = by;
        this.width = bwidth;
        this.height = bheight;
    }
    
    /**
     * @return bounds
     */
    public final String toString()
    {
        // Reads its labels from UiTheme, so the first call can load UiTheme and run its static
        // block, which needs the game canvas.
        return UiTheme.boundsXLabel + this.x + UiTheme.space +
        UiTheme.boundsYLabel + this.y + UiTheme.boundsWidthLabel + 
        this.width + UiTheme.space + UiTheme.boundsHeightLabel +
        this.height;
    }
}

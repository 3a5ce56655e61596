package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The Class Widget.
 */
public abstract class Widget
{
	
	/**
	 * The focused.
	 */
	private boolean	focused	= false;
	
	/**
	 * The visible.
	 */
	protected boolean	visible	= false;
	
	/**
	 * The bounds.
	 */
	protected Bounds	bounds;

	/**
	 * Paint.
	 * 
	 * @param g
	 *            the g
	 */
	protected abstract void paint( Graphics g );

	/**
	 * Update.
	 * 
	 */
	protected abstract void update();
	
	/**
	 * Handle key.
	 * 
	 * @param keyCode
	 *            the key code
	 * @param keyState
	 *            the key state
	 * 
	 * @return true, if successful
	 */
	protected abstract boolean handleKey( int keyCode, int keyState );
	
	/**
	 * Handle pointer.
	 * 
	 * @param pX
	 *            the p x
	 * @param pY
	 *            the p y
	 * 
	 * @return true, if successful
	 */
	protected abstract boolean handlePointer( int pX, int pY );
	
	/**
	 * Sets the visible.
	 * 
	 * @param v
	 *            the new visible
	 */
	public void setVisible( boolean v )
	{
		// Widgets start hidden and unfocused, and stay so until these setters are called.
		visible = v;
	}
	
	/**
	 * Checks if is visible.
	 * 
	 * @return true, if is visible
	 */
	public final boolean isVisible()
	{
		return visible;
	}
	
	/**
	 * Gets the bounds.
	 * 
	 * @return the bounds
	 */
	public Bounds getBounds()
	{
		// May be null, since setBounds here ignores its argument. Only subclasses that assign
		// bounds directly have a value.
		return bounds;
	}
	
	/**
	 * Sets the bounds; does nothing here.
	 * 
	 * @param b
	 *            the new bounds
	 */
	public void setBounds( Bounds b )
	{
	}
	
	/**
	 * Checks if is focused.
	 * 
	 * @return true, if is focused
	 */
	public final boolean isFocused()
	{
		return focused;
	}
	
	/**
	 * Sets the focused.
	 * 
	 * @param focused
	 *            the new focused
	 */
	public final void setFocused( boolean focused )
	{
		this.focused = focused;
	}
	
}

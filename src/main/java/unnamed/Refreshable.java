/*
 * Single-method callback through which a MarqueeBubble's owner is asked to redraw.
 */
package unnamed;

public abstract interface Refreshable
{
    public abstract void refresh();
}

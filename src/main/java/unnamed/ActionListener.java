package unnamed;

/**
 * Receives the label of a command that a soft key, a button or a menu entry fired.
 */
public interface ActionListener
{
    public abstract void onCommand(String label);
}

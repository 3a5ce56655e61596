package unnamed;

import java.util.Hashtable;

/**
 * Callbacks a screen receives for input, data, ticks, attributes and showing or hiding.
 */
public interface EventListener {

	public abstract void setScreen(int i);

	public abstract void onPointer(int x, int y);

	public abstract void onData(byte[] data);

	public abstract void onEvent(int evt, Object data);

	public abstract void onTick(int elapsedTime);

	public abstract void onAttributes(int evt, Hashtable data);

	public abstract void onShow();

	public abstract void onHide();
}

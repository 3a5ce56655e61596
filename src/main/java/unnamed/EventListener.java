package unnamed;

import java.util.Hashtable;

/**
 * Callbacks a screen receives from a service call or a download: display mode, progress, data,
 * result, failure, fault, and the end of the loading refresh.
 */
public interface EventListener {

	public abstract void setState(int mode);

	public abstract void onProgress(int loaded, int total);

	public abstract void onData(byte[] data);

	public abstract void onEvent(int evt, Object data);

	public abstract void onFailure(int methodId);

	public abstract void onFault(int methodId, Hashtable fault);

	public abstract void stopRefresh();

	public abstract void stopRefreshTimer();
}

package unnamed;

final class ImageLoadThread extends Thread {
	private final int index;
	private final String key;
	private final ServiceClient loader;

	ImageLoadThread(ServiceClient svc, String k, int idx) {
		this.loader = svc;
		this.key = k;
		this.index = idx;
	}

	/**
	 * Index selects the method from SERVICE_METHODS and must be in range.
	 */
	public final void run() {
		String method = ServiceClient.SERVICE_METHODS[index];
		loader.runCall(key, method, index);
	}
}

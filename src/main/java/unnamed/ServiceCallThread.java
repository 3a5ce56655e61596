package unnamed;

final class ServiceCallThread extends Thread {
	private final int methodId;
	private final String params;
	private final ServiceClient client;

	ServiceCallThread(ServiceClient client, String params, int methodId) {
		this.client = client;
		this.params = params;
		this.methodId = methodId;
	}

	/**
	 * The method id selects the method from SERVICE_METHODS and must be in range.
	 */
	public final void run() {
		String method = ServiceClient.SERVICE_METHODS[methodId];
		client.runCall(params, method, methodId);
	}
}

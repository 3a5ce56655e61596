package unnamed;

public abstract class StateManagerBase {
	protected BaseScreen3 screen;
	/**
	 * Starts at -1; nothing in this class changes it.
	 */
	protected int stateId=-1;
	
	public final BaseScreen3 getScreen() { return this.screen; }
	public final int getStateId() { return this.stateId; }
	public final void setScreen(BaseScreen3 screen) { this.screen = screen; }

}

/*
 * Holds a state's screen and its id; the id stays -1 until a subclass assigns it.
 */
package unnamed;

public abstract class StateManagerBase {
	protected CanvasScreen screen;
	protected int stateId=-1;
	
	public final CanvasScreen getScreen() { return this.screen; }
	public final int getStateId() { return this.stateId; }
	public final void setScreen(CanvasScreen screen) { this.screen = screen; }

}

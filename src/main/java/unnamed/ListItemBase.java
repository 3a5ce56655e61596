package unnamed;

public abstract class ListItemBase {
	protected BaseScreen3 bounds;
	/**
	 * Starts at -1; nothing in this class changes it.
	 */
	protected int index=-1;
	
	public final BaseScreen3 getBounds() { return this.bounds; }
	public final int getIndex() { return this.index; }
	public final void setBounds(BaseScreen3 bounds) { this.bounds = bounds; }

}

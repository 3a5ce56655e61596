/*
 * Shows a list of labelled rows with toggle states, optionally under a title, and passes keys and
 * taps to an inner ItemList wrapped in an ItemStrip. The constructor builds one MenuItem per label
 * and stacks the rows. setChecked and getCheckedStates write and read the rows' toggled flags by
 * index. setVisible marks or unmarks the list's selected row as the group gains or loses focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionGroup extends Widget {
	private int font = UiTheme.ratingFontSize;
	private String[] labels;
	private int style;
	private MenuItem currentItem;
	private ItemStrip scroller;
	private ItemList list;
	private ActionListener listener;
	private String title;
	/**
	 * The last row reached by setVisible or by the down-key check.
	 */
	private Widget focusedItem = null;

	public OptionGroup(ActionListener listener, String title,
			String[] labels, int x, int y, int w, int h) {
		super.setFocused(true);
		this.labels = labels;
		this.style = 102;
		this.listener = listener;
		this.title = title;
		// The w argument becomes the list height; both the list and the group take
		// UiTheme.listWidth as their width.
		this.list = new ItemList(new Bounds(x, y + 2, UiTheme.listWidth, w));
		// This already goes through the overridden setBounds, which positions the still empty
		// list; the group's height starts at w and grows by each row's height in the loop below.
		this.setBounds(new Bounds(x, y, UiTheme.listWidth, w));
		for (int i = 0; i < this.labels.length; i++) {
			// Each row is 8 pixels narrower than the list and 1 pixel in from its left edge; the
			// list stacks the rows vertically.
			this.currentItem = new MenuItem(this.listener, this.labels[i],
					this.list.getBounds().x + 1, this.list.getBounds().y, this.list.getBounds().width - 8,
					this.style);
			this.currentItem.setFontSize(this.font);
			this.bounds.height += this.currentItem.getBounds().height;
			this.list.addItem(this.currentItem);
		}

		if (this.list.getItems().size() > 0) {
			this.currentItem = (MenuItem) this.list.getItems().elementAt(
					this.list.selectedIndex);
			// No row starts marked; setVisible(true) marks the selected row when the group gains
			// focus.
			this.currentItem.setVisible(false);
		}

		this.scroller = new ItemStrip(new Bounds(this.list.getBounds().x,
				this.list.getBounds().y, this.list.getBounds().width,
				this.list.getBounds().height), 0);
		this.scroller.add(this.list);
	}

	public final void setVisible(boolean b) {
		this.visible = b;

		if (b) {
			focusedItem = (Widget) list.getItems().elementAt(list.selectedIndex);
			focusedItem.setVisible(true);
		}

		if (!b) {
			focusedItem = (Widget) list.getItems().elementAt(list.selectedIndex);
			focusedItem.setVisible(false);
		}
	}

	public final void paint(Graphics graphics) {
		if (this.title != null) {

			// The clip reaches 10 pixels past the bounds on the right and bottom, and the title is
			// drawn at the group's top, inset 4 pixels.
			graphics.setClip(bounds.x, bounds.y, this.bounds.width + 10, this.bounds.height + 10);
			graphics.setFont(FontCache.getFont(UiTheme.listFontIndex));
			graphics.setColor(UiTheme.listLabelColor);
			graphics.drawString(this.title, this.bounds.x + 4, this.bounds.y, 0);

		}

		if (this.isVisible()) {
			graphics.setColor(UiTheme.listBorderColor);
		}
		scroller.paint(graphics);
	}

	public final void setBounds(Bounds bounds) {

		this.bounds = bounds;

		// With a title, the list starts one font line plus 2 pixels lower so the rows do not cover
		// it; the list keeps its height.
		if (this.title != null)
			this.list.setBounds(new Bounds(this.bounds.x, this.bounds.y
					+ UiTheme.listFontHeight + 2, UiTheme.listWidth, this.list.getBounds().height));
		else
			this.list.setBounds(new Bounds(this.bounds.x, this.bounds.y + 2,
					UiTheme.listWidth, this.list.getBounds().height));

		// Rows are re-stacked after list.setBounds, with the first row 1 pixel below the list top
		// and a 1-pixel gap between rows; for example, a list at y 40 with 20-pixel rows puts the
		// rows at 41, 62 and 83.
		for (int i = 0; i < this.list.getItems().size(); i++) {
			Widget item = (Widget) this.list.getItems().elementAt(i);

			if (i == 0) {
				Bounds absVis = item.getBounds();
				absVis.y = this.list.getBounds().y + 1;
				item.setBounds(absVis);

			} else {
				Widget lastItem = (Widget) this.list.getItems().elementAt(i - 1);
				Bounds absVis = lastItem.getBounds();
				int end = absVis.y + absVis.height;
				absVis = item.getBounds();
				absVis.y = end + 1;
				item.setBounds(absVis);
			}

		}
	}

	public final void update() {
		// After this, any method that reaches list or labels throws NullPointerException.
		this.labels = null;
		this.currentItem = null;
		this.list = null; 
	}

	public final boolean handleKey(int keyCode, int repeatCount) {
		if (this.isVisible()) {
			switch (keyCode) {
			default:
				break;

			case -1: // up
				// Returning false at the first row lets the container move focus above the group.
				if (list.selectedIndex == 0)
					return false;

				this.list.handleKey(keyCode, repeatCount);
				return true;

			case -2: { // down

				int n;
				// Down goes to the list only when the next row is focusable and unmarked;
				// otherwise false lets the container move focus past the group.
				if ((n = list.selectedIndex + 1) < this.list.getItems().size()) {
					focusedItem = ((Widget) list.getItems().elementAt(n));
					
					if(focusedItem.isFocused() && !focusedItem.isVisible())
					{
						this.list.handleKey(keyCode, repeatCount);
						return true;
					}
					else return false;
				} else
					return false;
			}

			case -5: // fire
				// Style 103 clears every toggle first and then falls into default; for every style
				// the list then receives the fire key.
				switch (style) {
				case 103:
					// single choice: clear all toggles first
					for (int i2 = 0; i2 < this.list.getItems().size(); i2++) {
						this.currentItem = (MenuItem) this.list.getItems().elementAt(i2);
						if (this.currentItem.toggled)
							this.currentItem.toggled = false;
					}
					
				default:
					break;
				}

				this.list.handleKey(keyCode, repeatCount);
				return true;

			}
		}
		return false;
	}

	public final void setChecked(int i, boolean b) {
		this.currentItem = (MenuItem) this.list.getItems().elementAt(i);
		this.currentItem.toggled = b;
	}

	public final boolean[] getCheckedStates() {
		// Sized by the label count and filled in list order, so index i holds row i's toggle.
		boolean[] checks = new boolean[this.labels.length];

		for (int i = 0; i < this.list.getItems().size(); i++) {
			this.currentItem = (MenuItem) this.list.getItems().elementAt(i);
			checks[i] = this.currentItem.toggled;
		}

		return checks;
	}

	public final boolean handlePointer(int x, int y) {
		
		boolean handled = false;
		// The hit area leaves out the rightmost 4 and the bottom 8 pixels of the bounds; any tap
		// inside counts as handled whatever the list does with it.
		if (!(handled = ((x < this.bounds.x ? false
				: (y < this.bounds.y ? false
						: (x > this.bounds.x + this.bounds.width - 4
								? false
								: y > this.bounds.y + this.bounds.height - 8 ? false
										: true)))))) {
			return false;
		} else {
			// the list hands the tap to the row under it
			list.handlePointer(x, y);
			return true;
		}
	}
}

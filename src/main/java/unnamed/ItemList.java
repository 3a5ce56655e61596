/*
 * Keeps a vertical stack of widgets inside a clipped rectangle and scrolls it by moving every
 * item's y coordinate, not by a drawing offset. addItem and onShow stack the items top to bottom.
 * handleKey moves the selection among focusable items and, when the next candidate lies outside
 * the rectangle, shifts all items so that it fits. handlePointer maps taps in the right-hand
 * scroll bar column to up and down keys and otherwise forwards taps to the items. The selected
 * item is the one whose visible flag is set: moving the selection clears the flag on the old item
 * and sets it on the new one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemList extends ItemPanel {
	private ScrollBarPainter scrollBar;
	/**
	 * Sum of the heights passed through addItem since the last reset; the scroll bar is painted
	 * only while this exceeds the list height.
	 */
	private int totalHeight = 0;
	/**
	 * Distance of the last key scroll: subtracted from every item's y on down, added on up.
	 */
	private int shift = 0;
	
	public ItemList(Bounds bounds) {
		this.bounds = bounds;
		
		this.scrollBar = new ScrollBarPainter();
		// The scroll bar column is iconGap wide, starts iconGap + 2 pixels in from the right edge
		// and spans the full list height; handlePointer uses the same rectangle as its tap zone.
		scrollBar.thumbRect = new Bounds(this.bounds.x + this.bounds.width - UiTheme.iconGap - 2,
				this.bounds.y, UiTheme.iconGap, this.bounds.height);
		reset();
	}

	/**
	 * Only the selection and the height total are reset; the items and their positions stay as
	 * they are.
	 */
	public final void reset() {
		selectedIndex = 0;
		totalHeight = 0;
	}

	public final void paint(Graphics graphics) {
		graphics.setClip(this.bounds.x, this.bounds.y,
				this.bounds.width, this.bounds.height);

		graphics.setColor(255, 0, 0);

		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				Widget item = (Widget) items.elementAt(i);
				if (intersects(item)) {
					item.paint(graphics);
				}
			}
		}
		// The clip is restored to the full screen both before and after the scroll bar, so
		// painting after this method is not limited to the list; an exception from the scroll bar
		// is printed and ignored.
		graphics.setClip(0, 0, UiTheme.screenWidth, GameManager.getInstance()
				.getCanvas().getHeight());
		if (totalHeight > this.bounds.height)
			try {
				if (scrollBar != null)
					this.scrollBar.paint(graphics, 1, items.size(),
							selectedIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		graphics.setClip(0, 0, UiTheme.screenWidth, GameManager.getInstance()
				.getCanvas().getHeight());
	}

	protected final boolean handleKey(int keyCode, int action) {

		if (items.size() == 0)
			return false;
		// the selected item gets the key first
		Widget target = (Widget) items.elementAt(selectedIndex);
		// A key that the selected item consumes never moves the selection.
		if (target.handleKey(keyCode, action))
			return true;

		switch (keyCode) {

            case -2: // down

                 // At the last item, down is returned unused, so a containing widget can move
                 // focus on.
                 if (selectedIndex == items.size() - 1)
					 return false;

                 // Step 1 picks the first item, from the selection downward, that lies fully above
                 // the list's bottom edge and is focusable but not yet marked; the current
                 // selection carries the mark, so it is passed over.
                 for (int i = selectedIndex; i < items.size(); i++) {
					 Widget item = (Widget) items.elementAt(i);
					 if (!isVisibleBelow(item)) continue;
					 if (item.isFocused() && !item.isVisible()) {
						  ((Widget) items.elementAt(selectedIndex)).setVisible(false);
						  selectedIndex = i;
						  ((Widget) items.elementAt(selectedIndex)).setVisible(true);
						  return true;
					  }
				 }
				// find the first item that does not fit below the visible area
				for (int i = 0; i < items.size(); i++) {
					target = (Widget) items.elementAt(i);
					if (isVisibleBelow(target))
						continue;
					else
						break;
				}

				// Step 2 scrolls when some item crosses the bottom edge; if every item fits,
				// target ends as the last item, nothing moves, and the key still counts as
				// handled.
				if (selectedIndex <= items.size() - 1 && !isVisibleBelow(target)) {
					int targetY = target.getBounds().y;
					int targetHeight = target.getBounds().height;

					int temp = bounds.height - targetY;

					shift = 0;

					
					// For example, with a list at y 20 and height 100 (bottom 120) and a 30-pixel
					// item at y 110, shift is 110 + 30 - 120 + 2 = 22, so the item moves to y 88
					// and ends 2 pixels above the bottom; an item as tall as the list or taller
					// gets shift = targetY - bounds.y, so its top aligns with the list top.
					if ((targetHeight) < this.bounds.height)
						shift = targetY + targetHeight
								- (bounds.y + bounds.height) + 2;
					else
						shift = bounds.height - bounds.y - temp;
					

					for (int i = 0; i < items.size(); i++) {
						Bounds absVis;
						Widget item = (Widget) items.elementAt(i);
						absVis = item.getBounds();
						absVis.y = absVis.y - shift;
						item.setBounds(absVis);
					}
					// After the scroll, the revealed item becomes the selection only if it is
					// focusable and not already marked.
					if (target.isFocused() && !target.isVisible()) {
						((Widget) items.elementAt(selectedIndex))
								.setVisible(false);
						selectedIndex = items.indexOf(target);
						target.setVisible(true);

					}
				}
				return true;

			case -1: // up
				 if (selectedIndex == 0)
					return false;

				 // Mirror of step 1 for up: search from the selection upward for a focusable,
				 // unmarked item whose top is inside the list.
				 for (int i = selectedIndex; i >= 0; i--) {
					Widget item = (Widget) items.elementAt(i);
					if (!isVisibleAbove(item))
						continue;

					if (item.isFocused() && !item.isVisible()) {
						((Widget) items.elementAt(selectedIndex)).setVisible(false);
						selectedIndex = i;
						((Widget) items.elementAt(selectedIndex)).setVisible(true);
						return true;
					}
				}

				// find the last item that does not fit above the visible area
				for (int i = items.size() - 1; i >= 0; i--) {
					target = (Widget) items.elementAt(i);
					if (!isVisibleAbove(target))
						break;
				}

				if (selectedIndex >= 0 && !isVisibleAbove(target)) {
					int targetY = target.getBounds().y;
					shift = 0;

					// shift brings the target's top exactly to the list top; for example, a list
					// at y 20 and an item at y -15 give a shift of 35.
					shift = bounds.y - targetY;

					for (int i = 0; i < items.size(); i++) {
						Bounds absVis;
						Widget item = (Widget) items.elementAt(i);
						absVis = item.getBounds();
						absVis.y = absVis.y + shift;
						item.setBounds(absVis);
					}

					if (isVisibleAbove(target) && target.isFocused()
							&& !target.isVisible()) {
						((Widget) items.elementAt(selectedIndex))
								.setVisible(false);
						selectedIndex = items.indexOf(target);
						target.setVisible(true);

					}

				}

				return true;

			default:
				return false;
			}

	}

	/**
	 * True when the item's bottom edge is at or above the list's bottom edge; the item's top is
	 * not checked.
	 */
	private boolean isVisibleBelow(Widget item) {
		Bounds absVis2 = item.getBounds();
		int end = absVis2.y + absVis2.height;
		if (end > bounds.y + bounds.height)
			return false;
		return true;
	}

	/**
	 * True when the item's top is at or below the list top; the item's bottom is not checked.
	 */
	private boolean isVisibleAbove(Widget item) {
		Bounds absVis2 = item.getBounds();
		int end = absVis2.y;
		if (end < bounds.y)
			return false;
		return true;
	}

	protected final boolean handlePointer(int x, int y) {
		boolean handled;
		if (!(handled = ((x < this.bounds.x ? false
				: (y < this.bounds.y ? false
						: (x > this.bounds.x + this.bounds.width ? false
								: !(y > this.bounds.y + this.bounds.height)))))))
			return false;

		// The column test is strict, so taps on its exact left or right border skip it; after a
		// scroll bar key the tap is still offered to the items below.
		if (x > scrollBar.thumbRect.x
				&& x < scrollBar.thumbRect.x + scrollBar.thumbRect.width) {
			// Taps in the scroll bar column act as down or up keys: below the bar's middle is down.
			if (y > scrollBar.thumbRect.y + scrollBar.thumbRect.height / 2) {
				this.handleKey(-2, 0);
			} else {
				this.handleKey(-1, 0);
			}
		}
		if (!(handled = ((x < this.bounds.x ? false
				: (y < this.bounds.y ? false
						: (x > this.bounds.x + this.bounds.width ? false
								: !(y > this.bounds.y + this.bounds.height)))))))
			return false;
		// All marks are cleared before dispatch, so a tap that no item claims ends with
		// setSelectedIndex called with the unchanged index.
		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				Widget item = (Widget) items.elementAt(i);
				item.setVisible(false);
			}
			GameManager.getInstance().refresh();
			Widget item2 = (Widget) items.elementAt(selectedIndex);
			// An expanded MenuEntry keeps the tap: it is re-marked and asked to handle it, and it
			// collapses if it does not; the other items are not tried.
			if (item2 instanceof MenuEntry) {
				MenuEntry submenu = (MenuEntry) item2;
				if (submenu.expanded == true) {
					submenu.setVisible(true);
					if (!submenu.handlePointer(x, y))
						submenu.expanded = false;

				} else
					for (int i2 = 0; i2 < items.size(); i2++) {

						Widget item3 = (Widget) items.elementAt(i2);

						if (!item3.isFocused())
							continue;
						// The first focusable item in list order that accepts the tap becomes the
						// selection.
						if (item3.handlePointer(x, y)) {
							selectedIndex = i2;
							item3.setVisible(true);
							GameManager.getInstance().refresh();
							return true;
						}
					}

			} else {
				for (int i2 = 0; i2 < items.size(); i2++) {
					Widget item3 = (Widget) items.elementAt(i2);
					if (!item3.isFocused())
						continue;
					if (item3.handlePointer(x, y)) {
						selectedIndex = i2;
						item3.setVisible(true);
						GameManager.getInstance().refresh();
						return true;
					}
				}
				GameManager.getInstance().refresh();
			}
			this.setSelectedIndex(selectedIndex);
			GameManager.getInstance().refresh();
		}
		// Only a tap that an item claims in the loops returns true; taps used by the scroll bar or
		// by an expanded entry return false.
		return false;
	}

	/**
	 * Unlike onShow, this puts the first item exactly at the list top with no 2-pixel margin; for
	 * example, at list y 20 a 30-pixel item goes to 20 and the next item to 50.
	 */
	public final void addItem(Widget item) {
		// place the new item directly below the last one
		if (items.size() == 0) {
			Bounds absVis = item.getBounds();
			absVis.y = bounds.y;
			item.setBounds(absVis);

		} else {
			Widget lastItem = (Widget) items.elementAt(items.size() - 1);
			Bounds absVis = lastItem.getBounds();
			int end = absVis.y + absVis.height;
			absVis = item.getBounds();
			absVis.y = end;
			item.setBounds(absVis);

		}
		items.addElement(item);
		totalHeight += item.getBounds().height;
	}

	/**
	 * Replacing the bounds rebuilds the scroll bar rectangle and re-stacks the items through
	 * onShow, which discards any scroll offset.
	 */
	public final void setBounds(Bounds bounds) {
		this.bounds = bounds;

		scrollBar.thumbRect = new Bounds(this.bounds.x + this.bounds.width - UiTheme.iconGap -2, this.bounds.y, UiTheme.iconGap, this.bounds.height);

		this.onShow();
	}

	public final void layout(int x, int y, int w, int h) {
		this.bounds = new Bounds(x, y, w, h);

		this.scrollBar.thumbRect = new Bounds(bounds.x
				+ bounds.width - UiTheme.iconGap -2, bounds.y, UiTheme.iconGap, bounds.height);

		this.onShow();
	}

	/**
	 * Re-stacks from the top: item 0 goes 2 pixels below the list top, each later item at the
	 * previous one's bottom, and every x is reset to the list's left edge; heights and selection
	 * are left untouched.
	 */
	public final void onShow() {
		for (int i = 0; i < items.size(); i++) {
			Widget item = (Widget) items.elementAt(i);
			if (i == 0) {
				Bounds absVis = item.getBounds();
				absVis.y = bounds.y + 2;
				absVis.x = bounds.x;
				item.setBounds(absVis);

			} else {
				Widget lastItem = (Widget) items.elementAt(i - 1);
				Bounds absVis = lastItem.getBounds();
				int end = absVis.y + absVis.height;
				item.getBounds().y = end;
				absVis = item.getBounds();
				absVis.x = bounds.x;
				item.setBounds(absVis);
			}
		}
	}

}

/*
 * A menu entry that draws its label with a '>' marker, plus a filled highlight while its visible
 * flag is set. It opens an attached ItemList. While open, key and pointer input goes to that list.
 * Otherwise a select key or a tap inside the bounds opens it with the list's first item selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuEntry extends Widget {


	/**
	 * Hiding also stops scroller, so nothing keeps repeating for an entry that is no
	 * longer shown.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
		if(!visible) {
			scroller.stop();
		}
	}

	private String label;
	private ItemList menu;

    private Bounds entryBounds;

    public boolean expanded;

	private boolean pendingClose;

	private TextScroller scroller = new TextScroller();

	public MenuEntry(String label, ItemList menu, Bounds bounds) {
		setFocused(true);
		this.label = label;
		this.menu = menu;
		this.entryBounds = bounds;
	}

	public final Bounds getBounds() {
		return entryBounds;
	}

	public final void paint(Graphics g) {
		// The caller's clip is saved and restored at the end, because each step below narrows it.
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		
		g.setClip(entryBounds.x, entryBounds.y, entryBounds.width, entryBounds.height);

		g.setFont(FontCache.getFont(0));

		if (isVisible()) {
			g.setColor(0);
			g.fillRoundRect(entryBounds.x + 1, entryBounds.y + 1, entryBounds.width - 2, entryBounds.height - 1, 8, 8);

			g.setColor(0);
			g.fillRoundRect(entryBounds.x + 1, entryBounds.y + 1, entryBounds.width - 2, entryBounds.height / 2 - 1, 8, 8);
		}

		g.setColor(0);

		String arrow = ">";
		g.setClip(entryBounds.x, entryBounds.y + 1, entryBounds.width, entryBounds.height - 1);
		g.drawString(arrow, entryBounds.x + entryBounds.width - 2, entryBounds.y + 1, 0);
		
		int arrowWidth = 7;
		// The label gets the width minus 7 pixels kept for the marker. A longer label is cut with
		// an ellipsis to 5 pixels less than that.
		int labelWidth = entryBounds.width - arrowWidth;

		g.setClip(entryBounds.x + 1, entryBounds.y + 1, labelWidth, entryBounds.height - 1);

		if (FontCache.getFont(0).stringWidth(label) > labelWidth) {
			g.drawString(TextWrapper.truncateWithEllipsis(label, labelWidth - 5, 0), entryBounds.x + 3, entryBounds.y + 2, 0);
		} else {
			g.drawString(label, entryBounds.x + 3, entryBounds.y + 2, 0);
		}

		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	/**
	 * Clears label, menu and bounds, all of which paint and input handling dereference.
	 */
	public final void update() {
        label =  null;
        menu =  null;
        entryBounds =  null;
    }

    public final boolean handleKey(int keyCode, int repeatCount) {
        // While open, every key is consumed. -5 or -6 taken by the list close the entry, and so do
        // -3 or -7 that the list ignores.
        if (expanded) {
            if (menu.handleKey(keyCode, repeatCount)) {
                if (keyCode == -5 || keyCode == -6) {
                    expanded = false;
                }
            } else {
                if (keyCode == -3 || keyCode == -7) {
                    expanded = false;
                }
            }

            return true;
        }

        switch(keyCode) {
            case -6:
            case -5:
            case -4:
                pendingClose = false;
                expanded = true;
                menu.deselectCurrent();
                menu.setSelectedIndex(0);
                menu.selectCurrent();
                return false;
        }

        return false;
    }


    public final boolean handlePointer(int x, int y) {
        if (expanded) {
            // A pointer the list takes resets its selection and closes the entry. One it ignores
            // leaves the entry open.
            if (menu.handlePointer(x, y)) {
                menu.deselectCurrent();
                menu.setSelectedIndex(0);
                expanded = false;
                return true;
            } else {
                return false;
            }
        }
        // Inclusive on all edges. A hit acts as key -5, which opens the entry.
        if (!(x < entryBounds.x || y < entryBounds.y || x > entryBounds.x + entryBounds.width || y > entryBounds.y + entryBounds.height)) {
            handleKey(-5, 0);
            return true;
        }
        return false;
    }
}

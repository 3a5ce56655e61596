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

    private Bounds bounds2;

    public boolean expanded;

	private boolean pendingClose;

	private TextScroller scroller = new TextScroller();

	public MenuEntry(String label, ItemList menu, Bounds bounds) {
		setFocused(true);
		this.label = label;
		this.menu = menu;
		this.bounds2 = bounds;
	}

	public final Bounds getBounds() {
		return bounds2;
	}

	/**
	 * The caller's clip is saved here and restored at the end, so the narrower clips used below
	 * never leak out.
	 */
	public final void paint(Graphics g) {
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		
		g.setClip(bounds2.x, bounds2.y, bounds2.width, bounds2.height);

		g.setFont(FontCache.getFont(0));

		if (isVisible()) {
			g.setColor(0);
			g.fillRoundRect(bounds2.x + 1, bounds2.y + 1, bounds2.width - 2, bounds2.height - 1, 8, 8);

			g.setColor(0);
			g.fillRoundRect(bounds2.x + 1, bounds2.y + 1, bounds2.width - 2, bounds2.height / 2 - 1, 8, 8);
		}
		isVisible();

		g.setColor(0);

		String arrow = ">";
		g.setClip(bounds2.x, bounds2.y + 1, bounds2.width, bounds2.height - 1);
		g.drawString(arrow, bounds2.x + bounds2.width - 2, bounds2.y + 1, 0);
		
		int GrisE = 7;
		// Width left for the label after reserving 7 px for the arrow; for example, a width of 60
		// leaves 53.
		int Espacio3 = bounds2.width - GrisE;

		g.setClip(bounds2.x + 1, bounds2.y + 1, Espacio3, bounds2.height - 1);

		if (FontCache.getFont(0).stringWidth(label) > Espacio3) {
			String texto = label;
			texto = TextWrapper.truncateWithEllipsis(texto, Espacio3 - 5, 0);

			g.drawString(texto, bounds2.x + 3, bounds2.y + 2, 0);
		} else {
			g.drawString(label, bounds2.x + 3, bounds2.y + 2, 0);
		}

		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	public final void update() {
        label =  null;
        menu =  null;
        bounds2 =  null;
    }

    /**
     * While expanded, every key is consumed. Keys -5/-6 that the menu handled collapse it, and
     * keys -3/-7 that it did not handle collapse it.
     */
    public final boolean handleKey(int keyCode, int repeatCount) {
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

        // When collapsed, keys -4, -5 and -6 open the menu at its first entry but still return
        // false.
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
            if (menu.handlePointer(x, y)) {
                menu.deselectCurrent();
                menu.setSelectedIndex(0);
                expanded = false;
                return true;
            } else {
                return false;
            }
        }
        // Edges count as inside; a tap here acts like key -5 and opens the menu.
        if (!(x < bounds2.x || y < bounds2.y || x > bounds2.x + bounds2.width || y > bounds2.y + bounds2.height)) {
            handleKey(-5, 0);
            return true;
        }
        return false;
    }
}

/*
 * One page of a SlideShow: the given widgets go into an ItemList, held as the single child of an
 * ItemStrip placed on the slideshow's viewport or next rectangle. The constructor also marks every
 * InfoPanel among the widgets as dirty through the slideshow's current-component slot. paint and
 * handleKey delegate to the strip, and resize moves the strip and its panels to a new origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Página de un SlideShow: agrupa sus widgets en un ItemStrip con su propia lista */
final class ListPanel {
    private ItemStrip scroller;
    public ListPanel(final SlideShow slideShow,final int type, final Widget[] items) {
        ItemList container;

        // Type 0 places the page on the current viewport; any other type places it on the
        // slideshow's next rectangle.
        if (type == 0) {
            scroller  = new ItemStrip(new Bounds(SlideShow.getViewport(slideShow)),0);
            container = new ItemList(new Bounds(SlideShow.getViewport(slideShow)));
        } else {
            scroller  = new ItemStrip(new Bounds(SlideShow.getNextRect(slideShow)),0);
            container = new ItemList(new Bounds(SlideShow.getNextRect(slideShow)));
        }

        int total = items.length;
        for (int i = 0; i < total; i++) {
            container.addItem(items[i]);
        }

        // The strip holds one container, which is why getFirstItem reads item 0 of item 0.
        scroller.add(container);

        for (int i = 0; i < total; i++) {
            // Each widget becomes the slideshow's current component in turn, so the last widget
            // remains current after the loop.
            SlideShow.setCurrentComponent(slideShow,items[i]);
            if (SlideShow.getCurrentComponent(slideShow) instanceof InfoPanel) {
                ((InfoPanel) SlideShow.getCurrentComponent(slideShow)).markDirty(true);
            }
        }
    }

    public final void paint(Graphics g) {
        scroller.paint(g);
    }

    public final void resize(int parentX, int parentY) {
        // Only the origin moves; width and height are kept.
        scroller.setBounds(parentX, parentY, scroller.getBounds().width,
                             scroller.getBounds().height);

        // cantidad de items del contenedor
        final int containerSize = scroller.getItems().size();

        for (int i = 0; i < containerSize; i++) {
            // Every child of the strip is treated as an ItemPanel and given the same origin.
            final ItemPanel currentItem = (ItemPanel) scroller.getItems().elementAt(i);

            currentItem.layout(parentX, parentY, currentItem.getBounds().width,
                                 currentItem.getBounds().height);
        }
    }

    public final Widget getFirstItem() {
        // Requires at least one widget on the page.
        return (Widget) ((ItemPanel) scroller.getItems().elementAt(0)).getItems().elementAt(0);
    }

    public final boolean handleKey(int keyCode,int repeatCount) {
            switch (keyCode) {
                // Only key codes -1 and -2 reach the strip; every other key returns false.
                case -2:
                case -1:
                    return this.scroller.handleKey(keyCode,repeatCount);
            }
        return false;
    }
}

/*
 * Abstract base for focusable panels that hold a Vector of Widget children with one selected
 * index. Subclasses supply paint and handleKey. Selection is shown by toggling the selected
 * child's visible flag, and deselectCurrent hides it again. Several methods read the child at
 * selectedIndex without a range check and so need a non-empty list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Clase base para paneles con foco y renderizado con clip */
public abstract class ItemPanel {
    protected Bounds              bounds;
    /**
     * Public so that callers such as CommandBar can read the index directly.
     */
    public int              selectedIndex = 0;
    /**
     * Every element is cast to Widget when read, so only Widgets may be added.
     */
    protected final Vector        items         = new Vector();
    protected boolean             focused       = false;
    protected int                 scrollOffset  = 0;
    private boolean                  enabled = true;

    private boolean                  expanded = false;
    protected abstract void paint(Graphics g);
    protected abstract boolean handleKey(int keyCode,int repeatCount);
    /**
     * Libera todos los recursos del panel: avisa a cada widget hijo
     * y limpia la lista.
     */
    protected final void dispose() {
        // Each child's update runs before the list is emptied; bounds is then nulled, so getBounds
        // returns null afterwards.
        for (int i = 0; i < items.size(); i++) {
            ((Widget) items.elementAt(i)).update();
        }
        clearItems();
        bounds = null;
    }
    
    /**
     * Expanding shows the selected child only if it has focus; collapsing always hides it.
     */
    public final void setExpanded(boolean state) {
        expanded = state;
        if (expanded) {
            Widget element = (Widget) items.elementAt(selectedIndex);
            if(element.isFocused()) element.setVisible(true);
        }else{
            Widget element = (Widget) items.elementAt(selectedIndex);
            element.setVisible(false);
        }
    }
    public final boolean isExpanded() {
        return this.expanded;
    }
    public final Bounds getBounds() {
        return  this.bounds;
    }

    /**
     * Does nothing here; bounds change only if a subclass overrides this.
     */
    public void setBounds(Bounds r) {}


    public void layout( int x, int y ,int width, int height) { }
    public final boolean isEnabled() {
        return this.enabled;
    }
    /**
     * The argument is stored directly as the enabled flag, so disable(true) leaves the panel
     * enabled.
     */
    public final void disable(boolean state) {
         this.enabled = state;
    }

     /**
     * Detecta intersección AABB entre el widget y el área del panel.
     * @param target widget candidato.
     * @return true si las áreas se solapan.
     */
    protected final boolean intersects(Widget target) {
        // Comparisons are strict, so touching edges count as overlap: a target at x 0 with width
        // 10 overlaps a panel starting at x 10.
        Bounds targetBounds = target.getBounds();
        int commandX = targetBounds.x;
        int commandY = targetBounds.y;

        if ((commandX + targetBounds.width) < bounds.x) {
            return false;
        }

        if (commandX > (bounds.x + bounds.width)) {
            return false;
        }

        if ((commandY + targetBounds.height) < bounds.y) {
            return false;
        }

        if (commandY > (bounds.y + bounds.height)) {
            return false;
        }

        return true;
    }

    public final Vector getItems() {
        return this.items;
    }

    public final void setSelectedIndex(int index) {
         // The current child is hidden even when the new index is out of range; in that case
         // nothing is shown and selectedIndex stays unchanged.
         deselectCurrent();
        if (index >= 0 && index < items.size()) {
            Widget element = (Widget) items.elementAt(index);
            element.setVisible(true);
            selectedIndex = index;
        }
    }

    public final void deselectCurrent() {
        Widget element = (Widget) items.elementAt(selectedIndex);
        element.setVisible(false);
    }

    public final void selectCurrent() {
        if (items.size() > 0 && selectedIndex < items.size()) {
            Widget element = (Widget) items.elementAt(selectedIndex);
             element.setVisible(true);
        }
    }
    public void onShow() {}
    public final void resetSelection(int index) {
        // The argument is ignored; the selection always returns to index 0, and that child is
        // shown.
        selectedIndex = 0;
        Widget element = (Widget) items.elementAt(selectedIndex);
        element.setVisible(true);
    }
    public final void clearItems() {
        if(items!=null){
            items.removeAllElements();
        }
        // The index is reset without hiding any child.
        selectedIndex = 0;
    }
}

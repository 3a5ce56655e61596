/*
 * Keeps a vertical strip of ItemPanels clipped to its bounds. add stacks each panel under the
 * previous one, adds its height to a running total, and expands one selected panel. handleKey
 * gives a key to the selected panel first and, if the panel does not use it, moves the selection
 * up or down. layoutMode is set only to 0, the one mode that add, paint and handleKey act on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemStrip
{
  private Bounds bounds;
  private Vector items;
  private int selected;
  private int height;
  private int layoutMode;
  
  /**
   * The direction argument is not used.
   */
  public ItemStrip(Bounds bounds, int direction) {
    layoutMode = 0;
    items = new Vector();
    selected = 0;
    height = 0;
    this.bounds = bounds;
    layoutMode = 0;
  }
  
  public final void add(ItemPanel item)
  {
    ItemPanel panel = item;
    switch (layoutMode) {
    case 0: 
      if (items.size() == 0)
      {
        Bounds panelBounds;
        (panelBounds = panel.getBounds()).y = bounds.y;
        panel.setBounds(panelBounds);
      }
      else
      {
        // stack below the last panel
        ItemPanel lastPanel = (ItemPanel)items.elementAt(items.size() - 1);
        Bounds lastBounds;
        int newY = (lastBounds = lastPanel.getBounds()).y + lastBounds.height;
        Bounds panelBounds;
        (panelBounds = panel.getBounds()).y = newY;
        panel.setBounds(panelBounds);
        // onShow is called only for panels stacked after the first one.
        panel.onShow();
      }
      

      break;
    }
    
    items.addElement(item);
    height += item.getBounds().height;
    // After each add, the first enabled and visible panel is selected and expanded; panels
    // expanded earlier are not collapsed here.
    for (int i = 0; i < items.size(); i++)
    {
      item = (ItemPanel)items.elementAt(i);
      if ((item.isEnabled()) && (isVisible(item))) {
        selected = i;
        item.setExpanded(true);
        break;
      }
    }
  }
  

  public final void paint(Graphics g)
  {
    switch (layoutMode) {
    case 0: 
      g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
      if (items.size() > 0)
        for (int i = 0; i < items.size(); i++)
        {
          ItemPanel item = (ItemPanel)items.elementAt(i);
          if (isVisible(item)) {
            item.paint(g);
          }
        }
      // Restores a clip that covers the whole screen so later drawing is not cut to the strip.
      g.setClip(0, 0, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
      break;
    }
    
  }
  
  /**
   * Returns true when the key was used, by the panel or by moving the selection.
   */
  public final boolean handleKey(int keyCode, int direction)
  {
    switch (layoutMode) {
    case 0: 
      ItemPanel item = (ItemPanel)items.elementAt(selected);
      // the selected panel gets the key first
      if (!item.handleKey(keyCode, direction)) {
        switch (keyCode) {
        case -2: 
          // Down looks from the selected index onward for an enabled panel that is not expanded.
          // If none is found, the selection stays put and the key still counts as used. Example:
          // selected 1, panel 2 disabled, panel 3 enabled gives selected 3.
          for (int i = selected; i < items.size(); i++) {
            item = (ItemPanel)items.elementAt(i);
            if ((item.isEnabled()) && (!item.isExpanded())) {
              ((ItemPanel)items.elementAt(selected)).setExpanded(false);
              selected = i;
              ((ItemPanel)items.elementAt(selected)).setExpanded(true);
              
              return true;
            }
          }
          return true;
        case -1: 
          for (int i = selected; i >= 0; i--) {
            item = (ItemPanel)items.elementAt(i);
            if ((item.isEnabled()) && (!item.isExpanded())) {
              ((ItemPanel)items.elementAt(selected)).setExpanded(false);
              selected = i;
              ((ItemPanel)items.elementAt(selected)).setExpanded(true);
              
              return true;
            }
          }
          return true;
        default:
          return false;
        }
      }
      return true;
    }
    
    return false;
  }
  
  public final void deselect() {
    if (items.size() == 0) {
      return;
    }
    ItemPanel item = (ItemPanel)items.elementAt(selected);
    item.setExpanded(false);
  }
  
  public final void clear() {
    for (int i = 0; i < items.size(); i++) {
      ItemPanel item = (ItemPanel)items.elementAt(i);
      item.dispose();
    }
    if (items != null) {
      items.removeAllElements();
    }
    selected = 0;
    // With bounds null, a new Bounds has to be given through setBounds(Bounds) before the strip is
    // laid out or painted again.
    bounds = null;
  }
  
  public final void select() {
    if (items.size() <= 0) {
      return;
    }
    if (selected < items.size()) {
      ItemPanel item = (ItemPanel)items.elementAt(selected);
      item.setExpanded(true);
    }
  }
  
  /**
   * Overlap test in which touching edges count as visible, e.g. a strip at y 0 with height 100
   * still shows a panel at y 100.
   */
  private boolean isVisible(ItemPanel item) {
    Bounds itemBounds = item.getBounds();
    int x = itemBounds.x;
    int y = itemBounds.y;
    if (x + itemBounds.width < bounds.x) {
      return false;
    }
    if (x > bounds.x + bounds.width) {
      return false;
    }
    if (y + itemBounds.height < bounds.y) {
      return false;
    }
    if (y > bounds.y + bounds.height) {
      return false;
    }
    return true;
  }
  
  public final Bounds getBounds() { return bounds; }
  
  public final void setBounds(Bounds bounds) {
    this.bounds = bounds;
  }
  
  /**
   * Changes the current Bounds object in place, so anyone holding that object sees the change.
   */
  public final void setBounds(int x, int y, int width, int height) {
    bounds.x = x;
    bounds.y = y;
    bounds.width = width;
    bounds.height = height;
  }
  
  public final Vector getItems() { return items; }
  
  /**
   * The argument is not used; the selection always goes back to the first panel.
   */
  public final void reset(int i) { selected = 0; }
  
  public ItemStrip() {}
}

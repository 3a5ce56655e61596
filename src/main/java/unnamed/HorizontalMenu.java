/*
 * Lays widgets out in one row inside a viewport that leaves room for scroll arrows, and scrolls by
 * moving every item's x. addItem and onShow place items edge to edge from the viewport's left
 * edge. addItem also sums their widths into contentWidth, which paint uses to decide on arrows.
 * handleKey offers a key to the selected item first, then handles -4 and -3 itself. The selected
 * item is the one whose visible flag is true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HorizontalMenu extends ItemPanel {
    private int arrowWidth;
    private int arrowHeight;
 	private int contentWidth;
 	private int shift;
 	private Bounds viewport;

 	public HorizontalMenu(Bounds bounds) {
 		arrowWidth = ImageCache.getImage(9).getWidth();
		arrowHeight = ImageCache.getImage(9).getHeight();
		contentWidth = 0;
		shift = 0;
 		this.bounds = bounds;
 		// After the next line the viewport's right edge is bounds.width - arrowWidth - 4, whatever
 		// bounds.x is. For example, x 0, width 240 and arrow width 10 give a viewport x of 14 and
 		// a width of 212, so the right edge is 226.
 		viewport = new Bounds(this.bounds.x + arrowWidth + 4, this.bounds.y, this.bounds.width - arrowWidth - 4, this.bounds.height);
		viewport.width = viewport.width - viewport.x;
 	}

     public final void paint(Graphics g) {

         g.setClip(viewport.x, viewport.y, viewport.width, viewport.height);


         if (items.size() > 0) {
             for (int i = 0; i < items.size(); i++) {
                 Widget item = (Widget) items.elementAt(i);
                 if (intersects(item)) {
                     item.paint(g);
                 }
             } 
         }
         // The clip is widened to the whole screen so the arrows outside the viewport can be
         // drawn.
         g.setClip(0, 0, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
 
         
 	// The left arrow shows when the first item starts before the viewport; the right arrow shows
 	// when the last item ends past it.
 	if (contentWidth > bounds.width) {
 		Widget leftItem  = (Widget) items.elementAt(0);
 		Widget rightItem = (Widget) items.elementAt(items.size() - 1);
 
 		if (!isLeftVisible(leftItem)){
 			g.drawImage(ImageCache.getImage(8), bounds.x + 2, bounds.y + (bounds.height / 2) - (arrowHeight / 2), 0);

 		}
 
 		if (!isRightVisible(rightItem)){
 			g.drawImage(ImageCache.getImage(9), (bounds.width) - arrowWidth, bounds.y + (bounds.height / 2) - (arrowHeight / 2), 0);
 		}
 
 	}
     }

     public final boolean handleKey(int keyCode, int repeatCount) {
         Widget item = (Widget) items.elementAt(selectedIndex);

         if (item.handleKey(keyCode, repeatCount)) {
 		return true;
 	}

 	switch(keyCode) {
 		// scroll right
 		case -4:     for (int i = selectedIndex; i < items.size(); i++) {
                                              item = (Widget) items.elementAt(i);
                                              if (isRightVisible(item) && item.isFocused() && !item.isVisible()) {
                                                 ((Widget) items.elementAt(selectedIndex)).setVisible(false);
                                                 selectedIndex = i;
                                                 ((Widget) items.elementAt(selectedIndex)).setVisible(true);
 			     	     	    return true;
 			    	    }
 		}
		    // Otherwise this finds the first item cut off on the right. If every item fits, item
		    // ends as the last one and no scrolling happens.
		    for (int i = 0; i < items.size(); i++) {
				item = (Widget) items.elementAt(i);                              	
				if (!isRightVisible(item)) {
 					break;
 			    }
               				
		}
		if (selectedIndex <= items.size() - 1 && !isRightVisible(item)) {
			int x = item.getBounds().x;
			int width = item.getBounds().width;

			int offset = viewport.width - x;
			shift = 0;
			// A narrow item ends up with its right edge 2 pixels inside the viewport. With a right
			// edge of 226, an item at x 200 with width 60 gets a shift of 36 and moves to
			// 164..224. A wider item gets x - viewport.x, which aligns its left edge instead.
			if (width < viewport.width){
				shift = x + width - (viewport.x + viewport.width) + 2;
			}else{
				shift = (viewport.width - viewport.x)- offset;	
			}

			for (int i = 0; i < items.size(); i++) {
				Widget other = (Widget) items.elementAt(i);
				Bounds bounds = other.getBounds();
				bounds.x = bounds.x - shift;
				other.setBounds(bounds);	
			}
			
			if (item.isFocused()) {
			    if (!item.isVisible()) {
				       ((Widget) items.elementAt(selectedIndex)).setVisible(false);
				       selectedIndex = items.indexOf(item);
				       item.setVisible(true);
			    }
			   
		        }	

		}

		return true;

 		// scroll left
 		case -3:      for (int i = selectedIndex; i >= 0; i--) {
                                              item = (Widget) items.elementAt(i);
                                              if (isLeftVisible(item) && item.isFocused() && !item.isVisible()) {
                                                 ((Widget) items.elementAt(selectedIndex)).setVisible(false);
                                                 selectedIndex = i;
                                                 ((Widget) items.elementAt(selectedIndex)).setVisible(true);
 			     	     	    return true;
 			    	    }
 		}
		    for (int i = items.size() - 1; i >= 0; i--) {
				item = (Widget) items.elementAt(i);                              	
				if (!isLeftVisible(item)) {
 					break;
 			    }
               				
		}
		// Mirror case: the shift moves every item right so this item starts at viewport.x. After
		// that it counts as left-visible and can be selected.
		if (selectedIndex >= 0 && !isLeftVisible(item)) {
			int x = item.getBounds().x;
			shift = 0;
			shift = viewport.x - x;

			for (int i = 0; i < items.size(); i++) {
				Widget other = (Widget) items.elementAt(i);
				Bounds bounds = other.getBounds();
				bounds.x = bounds.x + shift;
				other.setBounds(bounds);	
			}
			
			if (isLeftVisible(item) && item.isFocused() && !item.isVisible()) {
                                                 ((Widget) items.elementAt(selectedIndex)).setVisible(false);
                                                 selectedIndex = items.indexOf(item);
				       		 item.setVisible(true);
			    }
		}
		return true;
 		 }
 		

 		return false;
 	}

     /**
      * Only the right edge is checked against the viewport.
      */
     private boolean isRightVisible(Widget item) {
 	Bounds bounds = item.getBounds();
 	int right = bounds.x + bounds.width;
 	if (right > viewport.x + viewport.width) {
 		return false;
 	} else {
 		return true;
 	}
     }

     private boolean isLeftVisible(Widget item) {
         Bounds bounds = item.getBounds();
         int left = bounds.x;
         if (left < viewport.x) {
             return false;
         } else {
             return true;
         }
     }


 	public final void addItem(Widget item) {
 	   
 	   if (items.size() == 0) {
 		Bounds bounds = item.getBounds();
 	        bounds.x = viewport.x;
 		bounds.y = viewport.y + 2;
 		item.setBounds(bounds);
 		 
 		// The first item sets the panel and viewport height to its height plus 2 pixels above and
 		// below.
 		viewport.height = this.bounds.height = bounds.height + 4;
 	   } else {
 	        Widget prevItem = (Widget) items.elementAt(items.size() - 1);
 	        Bounds pbounds = prevItem.getBounds();

 		int x = pbounds.x + pbounds.width;

 		Bounds cbounds = item.getBounds();
 		cbounds.x = x;
 		cbounds.y = viewport.y + 2;
 		item.setBounds(cbounds);
 	   }
 	   
 	   items.addElement(item);
 	   contentWidth = contentWidth + item.getBounds().width;
     }

     public final void setBounds(Bounds bounds) {
         this.bounds = bounds;
 	// Items keep their x until onShow lays them out again.
 	viewport = new Bounds(this.bounds.x + arrowWidth + 4, this.bounds.y, this.bounds.width - arrowWidth - 4, this.bounds.height);
 	viewport.width = viewport.width - viewport.x;
     }
     
     public final void onShow() {

	for (int i = 0; i < items.size(); i++) {
 		Widget item = (Widget) items.elementAt(i);
 		if (i == 0) {
 			Bounds b = item.getBounds();
 			b.x = viewport.x;
 			b.y = viewport.y + 2;
 			item.setBounds(b);
 		} else {
 			Widget tempItem = (Widget) items.elementAt(i - 1);
 			Bounds tb = tempItem.getBounds();
 			int x = tb.x + tb.width;
 			Bounds b = item.getBounds();
 			b.x = x;
 			b.y = viewport.y + 2;
 			item.setBounds(b);
 		}
 	}

     }


}

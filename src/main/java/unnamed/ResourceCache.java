/*
 * Holds the application's images and strings and builds composite background images from them.
 * getImage loads each entry of resourcePaths on first use and caches it by index, and getString
 * reads the string table taken from AppResources. createBorderedImage stretches a source image
 * into a larger rounded panel, and the footer and header builders size such panels from the canvas
 * and theme metrics; getHeaderBar tiles one image and right-aligns another into a bar the width of
 * the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceCache {
   private static Image[] images;
   private static String[] strings;

   private static String[] resourcePaths = new String[]{"/splash.png", "/defaultimg.png", "/animation.png", "/pelvatia_add.png", "/header_hud.png", "/background_hud.png", "/header_hud_1.png", "/background_hud_1.png", "/audio_thumbnail.png", "/background.png", "/header.png", "/video_icon.png", "/about.png", "/slideshow_thumb.png", "/enlarge_img.png", "/slideshow_icon.png"};

   static {
      String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
      strings = AppResources.appStrings;
   }

   public static void resetStrings() {
      int i = 0;
      // Re-reads the table so later getString calls see whatever AppResources.appStrings now
      // holds.
      strings = AppResources.appStrings;
   }

   public static Image getFooterBackground() {
      Image image = null;
      // Uses the loaded /background.png when available; if it fails to load, a panel is built from
      // image 5 instead.
      if((image = getImage(9)) == null) {
         image = createBorderedImage(getImage(5), UiTheme.mainMenuBackgroundColor, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight() - UiTheme.baseFontHeight - UiTheme.rightSoftKeyHeight);
      }

      return image;
   }

   public static Image getHeaderBackground() {
      Image image = createBorderedImage(getImage(5), UiTheme.mainMenuBackgroundColor, UiTheme.screenWidth - 8, GameManager.getInstance().getCanvas().getHeight() - GameManager.getInstance().getCanvas().getHeight() * 40 / 100 - UiTheme.rightSoftKeyHeight);
      return image;
   }

   /**
    * Copies each quarter of the source into the matching corner of the target and fills the cross
    * between the corners with the colour. For a 20x20 source and a 100x60 target, the corners are
    * 10x10, the vertical band is 80 wide at x 10, and the horizontal band is 41 high at y 10.
    */
   private static Image createBorderedImage(Image image, int color, int width, int height) {
      Image newImage = Image.createImage(width, height);
      Graphics g = newImage.getGraphics();
      int rtHalf = image.getWidth() / 2;
      int btmHalf = image.getHeight() / 2;
      g.setColor(color);
      g.fillRect(rtHalf, 0, width - image.getWidth(), height);
      g.fillRect(0, btmHalf, width, height - image.getHeight() + 1);
      g.setClip(0, 0, rtHalf, btmHalf);
      g.drawImage(image, 0, 0, 0);
      g.setClip(width - rtHalf, 0, rtHalf, btmHalf);
      g.drawImage(image, width - image.getWidth(), 0, 0);
      g.setClip(0, height - btmHalf, rtHalf, btmHalf);
      g.drawImage(image, 0, height - image.getHeight(), 0);
      g.setClip(width - rtHalf, height - btmHalf, rtHalf, btmHalf);
      g.drawImage(image, width - image.getWidth(), height - image.getHeight(), 0);
      return newImage;
   }

   public static Image getHeaderBar() {
      try {
         Image r = Image.createImage("/header.png");
         Image barImg = Image.createImage("/bar.png");
         Image retImg = Image.createImage(GameManager.getInstance().getCanvas().getWidth(), r.getHeight());
         Graphics g = retImg.getGraphics();
         g.drawImage(r, GameManager.getInstance().getCanvas().getWidth() - r.getWidth(), 0, 0);
         int i = GameManager.getInstance().getCanvas().getWidth() - r.getWidth();
         int j = 0;

         // Tiles bar.png from the left until a tile starts at or past the header's left edge; a
         // 240-wide canvas, a 100-wide header and a 30-wide bar give tiles at 0, 30, 60, 90 and
         // 120.
         for(int k = i; j < k; j += barImg.getWidth()) {
            g.drawImage(barImg, j, 0, 0);
         }

         return retImg;
      } catch (Exception e) {
         return null;
      }
   }

   public static String getString(int id) {
      return strings[id];
   }

   public static Image getImage(int id) {
      if(images == null) {
         images = new Image[resourcePaths.length];
      }

      try {
         // A failed load leaves the slot null, so it is retried on the next call and null is
         // returned meanwhile; an index outside resourcePaths fails at the return.
         if(images[id] == null) {
            images[id] = Image.createImage(resourcePaths[id]);
         }
      } catch (Exception e) {
         ;
      }

      return images[id];
   }
}

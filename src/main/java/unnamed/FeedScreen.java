/*
 * Shows a news feed one category at a time. onEnter builds a horizontal category bar above the
 * item list and requests the stored category with request id 49. onEvent caches each reply per
 * category in pages, turns it into an ItemList through loadItems, and starts a FeedImageLoadTask
 * thread that fetches thumbnails through fetchImage. The UI thread and the loader share two
 * fields: isPaused makes fetchImage give up, and loaderEnabled decides whether restartLoader may
 * start a new thread. Left and right keys switch category, reusing a cached page or sending a new
 * request, while failures and faults show a popup and move to state 0.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FeedScreen extends AppScreen
{  
  private int itemCount = 0;
  /**
   * Filled by loadItems with one URL per item, in the same order as the cards in itemList.
   */
  private String[] thumbnailUrls;
  private boolean[] loadedFlags;
  private ItemList itemList = null;
  private HorizontalMenu hmenu;
  private Hashtable[] items;
  /**
   * One slot per category key, indexed like CATEGORY_TOPICS. A slot stays null until that category's
   * response has arrived.
   */
  private Object[] pages = new Object[AppResources.CATEGORY_TOPICS.length];
  private String selectedAlias;
  private boolean isPaused = false;
  /**
   * Read and written only through getThumbnail and setThumbnail.
   */
  private Image imageCache;
  private Thread imageLoaderThread;
  /**
   * Category shown before a switch began, restored by the cancel command in state 2.
   */
  private int focusedItem;
  private ItemCard current;
  private boolean loaderEnabled;
  
  public FeedScreen()
  {
    thumbnailUrls = null;
    // Ten flags, matching the count of 10 items that requestChannel asks for.
    loadedFlags = new boolean[10];
    imageCache = null;
    imageLoaderThread = null;
    current = null;
    loaderEnabled = true;
  }
  
  /**
   * Only startState 7 builds anything; other values just set startState and the fonts.
   */
  public final void onEnter(int screen)
  {
    this.startState = screen;
    try {
      if (fonts == null)
        fonts = DefaultFontProvider.getInstance();
    }
    catch (Exception e) {
    }
    switch (startState)
    {
    case 7: 
      initCommands();
      try {
        if (commands == null)
          commands = new CommandBar(this);
        addOption(ResourceCache.getString(25), 1);
      }
      catch (Exception e) {
      }
      resetState();
      setState(1);
      
      focusedItem = AppResources.currentCategory;
      hmenu = new HorizontalMenu(new Bounds(menu.getBounds()));
      for (int i = 0; i < AppResources.CATEGORY_NAMES.length; i++) {
        hmenu.addItem(new TextButton(this, AppResources.CATEGORY_NAMES[i], 5, 5, 70));
      }
      
      // The list starts below the category bar and ends above the marquee bar, e.g. menu y 20,
      // height 200, bar 30, marquee 20 gives y 50, height 150.
      menu.setBounds(new Bounds(
            0, 
            menu.getBounds().y + hmenu.getBounds().height, 
            menu.getBounds().width, 
            menu.getBounds().height - hmenu.getBounds().height - marqueeBar.getBounds().height));
      
      // scroll the category bar until it shows the stored category
      do { hmenu.handleKey(-4, 0);
      } while (hmenu.selectedIndex != AppResources.currentCategory);
      
      GameManager.getInstance().refresh();
      
      // Picks the topic at index currentCategory, the alias the request is made for.
      for (int i = 0; i < AppResources.CATEGORY_TOPICS.length; i++) {
        if (i == AppResources.currentCategory)
          selectedAlias = AppResources.CATEGORY_TOPICS[i];
      }
      // The request id 49 is the id handled by onEvent, onFault and onFailure.
      requestChannel(selectedAlias);
      
      ((AppScreen)GameManager.getStateManager().getScreen()).setLeftLabel(status);
    }
  }
  
  protected final boolean onKeyAction(int keyCode, int action)
  {
    switch (startState) {
    case 7: 
      switch (state)
      {
      case -1: 
        switch (keyCode) {
        // Select hands the chosen index, the whole items array and the category name to
        // AppResources, then pushes state 4.
        case -5: 
          isPaused = true;
          AppResources.selectedItem = itemList.selectedIndex;
          
          AppResources.detailItems = items;
          AppResources.detailTitle = AppResources.CATEGORY_NAMES[hmenu.selectedIndex];
          AppResources.itemOpen = true;
          
          GameManager.config.screen.refresh();
          
          GameManager.getInstance().pushState(4);
          break;
        case -3: 
        case -4: 
          // Left (-3) is ignored on the first category and right (-4) on the last, e.g. with five
          // categories, right at index 4 does nothing.
          if (((keyCode != -3) || (AppResources.currentCategory != 0)) && ((keyCode != -4) || (AppResources.currentCategory != pages.length - 1)))
          {
            focusedItem = AppResources.currentCategory;
            current = null;
            // isPaused stops fetches already running, and loaderEnabled false keeps restartLoader from
            // restarting them.
            isPaused = true;
            loaderEnabled = false;
            hmenu.handleKey(keyCode, action);
            GameManager.getInstance().refresh();
            // The new category is read back from the bar after it has moved one step.
            AppResources.currentCategory = hmenu.selectedIndex;
            resetState();
            setState(2);
            // A page already fetched is replayed through onEvent without a network request.
            if (pages[AppResources.currentCategory] == null) {
              for (int i = 0; i < AppResources.CATEGORY_TOPICS.length; i++) {
                if (i == AppResources.currentCategory) {
                  selectedAlias = AppResources.CATEGORY_TOPICS[i];
                }
              }
              requestChannel(selectedAlias);  
            }
            else {
              onEvent(49, pages[AppResources.currentCategory]);
            }
          }
          
        }
        
        break;
      }
      

      break;
    }
    return false;
  }
  
  protected final boolean onPointerPressed(int x, int y) { return false; }
  
  protected final void drawContent(Graphics g) {
    hmenu.paint(g);
    marqueeBar.paint(g);
  }
  
  /**
   * Each state accepts one label: state 0 and state -1 pop the screen, state 1 resets and pops,
   * and state 2 cancels a category switch.
   */
  public final void onCommand(String label) { super.onCommand(label);
    switch (state) {
    case 0: 
      if (label.equals(ResourceCache.getString(5))) {
        GameManager.getInstance().popState();
      }
      break;
    case 1: 
      if (label.equals(ResourceCache.getString(26))) {
        resetState();
        GameManager.getInstance().popState();
      }
      break;
    case -1: 
      if (label.equals(ResourceCache.getString(25)))
      {
        GameManager.getInstance().popState();
      }
      break;
    
    case 2: 
      if (label.equals(ResourceCache.getString(26))) {
        resetState();
        isPaused = false;
        if (imageLoaderThread != null) {
          startLoader(itemCount);
        }
        // A switch moves the bar one step, so one step back is enough, e.g. focusedItem 2 and
        // currentCategory 3 sends -3.
        if (focusedItem < AppResources.currentCategory) {
          hmenu.handleKey(-3, 0);
        } else if (focusedItem > AppResources.currentCategory) {
          hmenu.handleKey(-4, 0);
        }
        
        AppResources.currentCategory = focusedItem;
      }
      break;
    
    default: 
      return;
    }
  }
  
  public final void onFailure(int methodId)
  {
    switch (methodId) {
    case 49: 
      setPopupText(ResourceCache.getString(206), ResourceCache.getString(336));
      break;
    }
    
    // The popup always gets a single label, which onCommand handles in state 0 by popping the
    // screen.
    popupCommands = new CommandBar(this);
    try {
      popupCommands.setLabel(ResourceCache.getString(5), 0);
    }
    catch (Exception e) {
    }
    setState(0);
  }
  
  public final void onFault(int methodId, Hashtable fault)
  {
    Hashtable h = new Hashtable();
    // Only a reply carrying fault fields shows anything; any other fault table is ignored.
    if ((fault.containsKey("faultString")) || (fault.containsKey("faultCode")))
    {
      int errorCode = Integer.parseInt(fault.get("faultCode").toString());
      String errorMessage = fault.get("faultString").toString();
      switch (methodId)
      {
      case 49: 
        // The popup shows the server's faultString under the generic title.
        setPopupText(ResourceCache.getString(206), errorMessage);
        popupCommands = new CommandBar(this);
        try
        {
          popupCommands.setLabel(ResourceCache.getString(5), 0);
        }
        catch (Exception e) {}
        
        setState(0);
        
        break;
      }
      

    }
  }
  
  /**
   * Drops the references to lists, images, cached pages and the loader thread, then asks for a
   * garbage collection.
   */
  public final void start()
  {
    super.start();
    thumbnailUrls = null;
    loadedFlags = null;
    itemList = null;
    pages = null;
    selectedAlias = null;
    imageCache = null;
    imageLoaderThread = null;
    current = null;
    System.gc();
  }
  
  /**
   * The first response for a category is stored in pages. If a loader thread already exists,
   * loading is only re-armed for restartLoader rather than started here.
   */
  public final void onEvent(int methodId, Object result)
  {
    switch (methodId) {
    case 49: 
      if (pages[AppResources.currentCategory] == null) {
        pages[AppResources.currentCategory] = result;
        loadItems(result);
        isPaused = false;
        
        // Clearing the flags makes every thumbnail of the new list count as not yet loaded.
        for (int i = 0; i < loadedFlags.length; i++) {
          loadedFlags[i] = false;
        }
        
        startLoader(itemCount);
      }
      else {
        // The list is rebuilt from the cached reply, so the cards start again with the placeholder
        // image.
        loadItems(pages[AppResources.currentCategory]);
        if (imageLoaderThread == null) {
          isPaused = false;
          
          for (int i = 0; i < loadedFlags.length; i++) {
            loadedFlags[i] = false;
          }
          
          startLoader(itemCount);
        }
        else {
          // Pausing stops the fetches of the running thread, while loaderEnabled lets
          // restartLoader start a fresh one later.
          loaderEnabled = true;
          isPaused = true;
        }
      }
      

      break;
    }
    
  }
  
  /**
   * Asks for the newest 10 items of the topic, each with only title, thumbnailUrl and guid, using
   * a fixed profile and group alias. The reply comes back under id 49.
   */
  private void requestChannel(String channelAlias)
  {
    Hashtable h = new Hashtable();
    h.put("channelAlias", channelAlias);
    h.put("profileName", "SharefunMobile3gp");
    h.put("ordering", "recent");
    Vector v = new Vector();
    v.addElement("title");
    v.addElement("thumbnailUrl");
    v.addElement("guid");
    h.put("responseFilter", new JsonArray(v));
    h.put("offset", new Integer(0));
    h.put("count", new Integer(10));
    h.put("groupAlias", "my_news");
    sendRequest(49, 0, h);
  }
  
  /**
   * Expects a JsonObject whose "result" is a JsonArray of JsonObjects; each item's map becomes one
   * entry of items.
   */
  private void loadItems(Object value)
  {
    Vector value_v = null;
    new Vector();
    try {
      JsonObject jsonObject = (JsonObject)value;
      JsonArray data_v = (JsonArray)jsonObject.get("result");
      value_v = data_v.elements;
      items = new Hashtable[value_v.size()];
      for (int i = 0; i < value_v.size(); i++) {
        items[i] = ((JsonObject)value_v.elementAt(i)).map;
      }
    } catch (Exception e) {}
    // Placeholder image scaled to a square of ItemCard.imageWidth; if scaling throws, the unscaled
    // image is kept.
    Image imageLoading = ResourceCache.getImage(2);
    try {
      imageLoading = AppResources.scaleImage(imageLoading, ItemCard.imageWidth, ItemCard.imageWidth);
    } catch (Exception e) {}
    
    itemCount = value_v.size();
    thumbnailUrls = null;
    thumbnailUrls = new String[itemCount];
    itemList = new ItemList(new Bounds(menu.getBounds().x, menu.getBounds().y, 
      menu.getBounds().width, 
      menu.getBounds().height));
    
    for (int i = 0; i < value_v.size(); i++)
    {
      String text = items[i].get("title").toString();
      thumbnailUrls[i] = items[i].get("thumbnailUrl").toString();
      current = new ItemCard(imageLoading, text, null, null, 4, contentTop, UiTheme.contentWidth, false);
      current.resetLines(3);
      current.setImage(imageLoading);
      itemList.addItem(current);
    }
    
    itemList.selectCurrent();
    // The list always takes slot 0 of the menu, so switching categories replaces it instead of
    // adding another.
    if (menu.getItems().size() == 0) {
      menu.add(itemList);
    }
    else {
      menu.getItems().setElementAt(itemList, 0);
    }
    
    setDirty(true);
    // State -1 is the state in which onKeyAction reacts to keys.
    setState(-1);
  }
  
  /**
   * A new thread is made on each call; the earlier one is only dropped, and isPaused is what ends
   * its fetches.
   */
  private void startLoader(final int localCount) {
    imageLoaderThread = null;
    
    Runnable imageLoaderTask = new FeedImageLoadTask(this, localCount);
    imageLoaderThread = new Thread(imageLoaderTask);
    imageLoaderThread.start();
  }
  
  /**
   * Follows up to five redirects (301 to 303 and 307) through the location header. It returns an
   * image only for a 200 reply with a declared length below 20000; a length of -1 (unknown) also
   * passes. It returns null when paused, for an empty body, for other codes, on any exception, or
   * after five redirects. Example: a 302 followed by a 200 of 8000 bytes takes two passes and
   * yields the image.
   */
  public final Image fetchImage(String url) {
    try {
      if (isPaused) return null;
      int connectionRetries = 0;
      while (connectionRetries < 5) {
        if (isPaused) { return null;
        }
        HttpConnection connection = (HttpConnection)Connector.open(url, 3);
        InputStream stream = connection.openInputStream();
        
        if (connection.getLength() == 0L) {
          stream.close();
          connection.close();
          return null;
        }
        int responseCode = connection.getResponseCode();
        
        // anything but a redirect ends the attempt here
        if (((responseCode < 301) || (responseCode > 303)) && (responseCode != 307)) {
          if ((responseCode == 200) && (connection.getLength() < 20000L)) {
            Image image = Image.createImage(stream);
            // A pause during decoding throws away the finished image.
            if (isPaused) {
              image = null;
            }
            stream.close();
            connection.close();
            return image;
          }
          stream.close();
          connection.close();
          return null;
        }
        url = connection.getHeaderField("location");
        stream.close();
        connection.close();
        connectionRetries++;
      }
    }
    catch (Exception e) {}
    
    return null;
  }
  
  /**
   * Resumes thumbnail loading and clears the itemOpen flag that was set when an item was
   * opened.
   */
  public final void stop()
  {
    super.stop();
    switch (startState) {
    case 7: 
      isPaused = false;
      loaderEnabled = true;
      // Starts a fresh loader for the current list and re-enables network access.
      startLoader(itemCount);
      networkEnabled = true;
      AppResources.itemOpen = false;
      
      ((AppScreen)GameManager.getStateManager().getScreen()).setLeftLabel(status);
      break;
    }
  }
  
  /**
   * Stops running fetches and blocks restartLoader until stop or onEvent arms it again.
   */
  public final void pause() {
    super.pause();
    switch (startState) {
    case 7: 
      isPaused = true;
      loaderEnabled = false;
    }
  }
  
  /**
   * Does nothing while loaderEnabled is false; otherwise clears all flags and starts a new thread.
   */
  public final void restartLoader()
  {
    if (loaderEnabled) {
      isPaused = false;
      for (int i = 0; i < loadedFlags.length; i++) {
        loadedFlags[i] = false;
      }
      startLoader(itemCount);
    }
  }
  
  // a dot followed by the URL's extension
  final String cacheName(String url) {
    return new StringBuffer().append(".").append(MediaTypes.getExtension(url)).toString();
  }

  /**
   * Static accessors expose private fields and cacheName to other classes in the package.
   */
  static boolean isPaused(FeedScreen feed) { return feed.isPaused; }
  
  static boolean[] getLoadedFlags(FeedScreen feed) { return feed.loadedFlags; }
  
  static String[] getThumbnailUrls(FeedScreen feed) { return feed.thumbnailUrls; }
  
  static ItemList getList(FeedScreen feed) { return feed.itemList; }
  
  static Image getThumbnail(FeedScreen feed) { return feed.imageCache; }
  
  static Image setThumbnail(FeedScreen feed, Image image) { return feed.imageCache = image; }
  
  static String toPath(FeedScreen feed, String url) { return feed.cacheName(url); }
  
  /**
   * Sets loaderEnabled and returns the value it was given.
   */
  static boolean clearReload(FeedScreen feed, boolean enabled) { return feed.loaderEnabled = enabled; }
  
  static Thread clearLoader(FeedScreen feed, Thread thread) { return feed.imageLoaderThread = thread; }
}

/*
 * Drives a six-tab news screen. Each tab's ItemList is shown by writing it into slot 0 of the
 * shared menu's items. Tabs load lazily: choosing an unloaded tab sends a JSON request through
 * sendRequest, and onEvent routes the answer by currentTab and method id. The answer is turned
 * into ItemCards whose thumbnail URLs and widgets go into two parallel vectors, and then an
 * ImageLoadTask is started. onEnter builds all widgets, reads the stored subscriptions and
 * requests them; that answer chains the headline request, whose handler schedules AdFetchTask and
 * fills the marquee that refresh rotates between headlines and a banner. Failures, faults and
 * commands raise popups, step back to the previous tab or end the MIDlet, and an update check
 * compares the installed MIDlet-Version with one from a downloaded descriptor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most overrides act only when startState is 3, the state id for which onEnter builds this screen;
 * within it, state -1 is browsing, 0 a popup, and 1 and 2 a pending load.
 */
public final class NewsScreen extends AppScreen implements Refreshable{
    
    /**
     * One list per tab, indexed like the tab bar buttons; a tab is shown by writing its list into
     * slot 0 of the menu's items.
     */
    private ItemList[] itemLists;
    
    /**
     * Only reached through getSeenItems; nothing in this class reads or sets its 200 entries.
     */
    private boolean[] seenItems;
    
    /**
     * Tab whose data is expected or shown; onEvent and onCommand branch on it, so it is set before
     * a request for that tab is answered.
     */
    private int currentTab;
    
    /**
     * Tab to return to when a pending load is left with the label of resource string 26 in
     * onCommand.
     */
    private int previousTab;
    
    /**
     * Whether a tab's list holds fetched items; while false, choosing tab 1, 3 or 4 sends a new
     * request.
     */
    private boolean[] tabLoaded;
    
    /**
     * Per tab, the item maps from the last response, indexed like the cards in that tab's list;
     * handed to the detail state as AppResources.detailItems.
     */
    private Hashtable[][] tabItems;
    
    /**
     * JsonObject elements of the slideshow answer; the select key on tab 4 reads a show's item
     * array from here instead of tabItems.
     */
    private Vector showItems;
    
    /**
     * Filled in step with itemWidgets, one entry per card across all tabs, so index n of each
     * refers to the same card; nothing here clears either vector, and its size is what
     * ImageLoadTask receives.
     */
    Vector thumbnailUrls;
    
    /**
     * Every ItemCard built here, in the same order as thumbnailUrls.
     */
    Vector itemWidgets;
    
    /**
     * First entry of tab 5's list; while visible, the select key on tab 5 pushes state 6.
     */
    private MenuItem leftButton;
    
    /**
     * Second entry of tab 5's list; the select key pushes state 2 only when it is visible and
     * leftButton is not.
     */
    private MenuItem rightButton;
    
    /**
     * Holds the last category MenuItem built in onEnter.
     */
    private MenuItem currentItem;
    
    /**
     * This class only cancels and clears it, when the resource string 6 command ends the MIDlet.
     */
    Timer bannerTimer;
    
    /**
     * Runs AdFetchTask every 900000 ms (15 minutes) once the headline tab has loaded; cancelled
     * with bannerTimer on quit.
     */
    private Timer pollTimer;
    
    /**
     * Counts refresh calls made while no item is open; with tickInterval it decides when the
     * banner replaces a headline.
     */
    private int tickCount;
    
    /**
     * With 4, counts 0, 4, 8 and so on show the banner.
     */
    private int tickInterval;
    
    /**
     * Raised, with loadThread set to null, before each request and on pause; lowered just before
     * startLoadThread begins a new loader.
     */
    boolean loading;
    
    /**
     * Latest image loader thread; startLoadThread replaces it and request paths set it to null.
     */
    Thread loadThread;
    
    String adClickUrl;
    
    String adImageUrl;
    
    /**
     * Cleared when the subscription request (method 99) fails; while false, the resource string 5
     * popup command ends the MIDlet instead of returning to state -1.
     */
    private static boolean quitAllowed;
    
    /**
     * Pairs parsed from the last update descriptor; keys are lower-cased so getProperty lookups
     * ignore case.
     */
    private Hashtable appProperties;
    
    /**
     * Arrays of 6 match the six tab bar buttons built in onEnter; tickInterval 4 sets how often
     * refresh shows the banner.
     */
    public NewsScreen() {
        this.itemLists = new ItemList[6];
        this.seenItems = new boolean[200];
        this.currentTab = 0;
        this.previousTab = 0;
        this.tabLoaded = new boolean[6];
        this.tabItems = new Hashtable[6][];
        this.thumbnailUrls = new Vector();
        this.itemWidgets = new Vector();
        this.currentItem = null;
        this.pollTimer = new Timer();
        this.tickCount = 0;
        this.tickInterval = 4;
        this.loading = false;
        this.loadThread = null;
        this.appProperties = null;
    }
    
    static boolean[] getSeenItems(NewsScreen newsScreen) {
        return newsScreen.seenItems;
    }
    
    /**
     * Builds a dot followed by the extension MediaTypes gives for s.
     */
    static String buildSuffix(NewsScreen newsScreen, String s) {
        final StringBuffer sb = new StringBuffer();
        sb.append(".").append(MediaTypes.getExtension(s));
        return sb.toString();
    }
    
    /**
     * On a successful download the image becomes bannerImage and adIndex advances, wrapping to 0
     * when it reaches adCount; e.g. with adCount 3 it runs 1, 2, 0 from 0. A failed download
     * clears downloadedBanner, so refresh falls back to built-in image 3.
     */
    static void loadBannerImage(final NewsScreen newsScreen, final String url) {
        try {
            if ((downloadedBanner = downloadImage(url)) != null) {
                bannerImage = downloadedBanner;
                if (++adIndex >= adCount) {
                    adIndex = 0;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            downloadedBanner = null;
        }
    }
    
    /**
     * Keys are handled only when startState is 3 and state is -1, so input is ignored while a
     * popup or a load is showing; every path returns false.
     */
    protected final boolean onKeyAction(final int keyCode, final int repeatCount) {
        switch (super.startState) {
            case 3: {
                switch (super.state) {
                    case -1: {
                        switch (keyCode) {
                            // Key -5 acts on whichever tab is selected.
                            case -5: {
                                final int selectedIndex;
                                // Tab 5 pushes state 6 or 2 depending on which of its two buttons
                                // is visible.
                                if ((selectedIndex = super.tabBar.selectedIndex) == 5) {
                                    if (this.leftButton.isVisible()) {
                                        GameManager.getInstance().pushState(6);
                                    }
                                    else if (this.rightButton.isVisible()) {
                                        GameManager.getInstance().pushState(2);
                                    }
                                }
                                else if (selectedIndex == 2) {
                                    // The category list's selected index is published before state
                                    // 7 is pushed.
                                    AppResources.currentCategory = this.itemLists[2].selectedIndex;
                                    GameManager.getInstance().pushState(7);
                                }
                                else if (selectedIndex == 1) {
                                    // Tabs 0, 1 and 3 open state 4 only once loaded; itemOpen is
                                    // set before refresh, so refresh shows the banner for 15000 ms
                                    // instead of advancing the headlines.
                                    if (this.tabLoaded[1]) {
                                        AppResources.itemOpen = true;
                                        this.refresh();
                                        // The detail state receives the selected index, the tab's
                                        // item maps and a title; the index points into tabItems
                                        // because cards and maps were added in the same order.
                                        AppResources.selectedItem = this.itemLists[selectedIndex].selectedIndex;
                                        AppResources.detailItems = this.tabItems[selectedIndex];
                                        // The title reuses the resource string of this tab's
                                        // button, 322 for tab 1.
                                        AppResources.detailTitle = ResourceCache.getString(322);
                                        GameManager.getInstance().pushState(4);
                                    }
                                }
                                else if (selectedIndex == 0) {
                                    if (this.tabLoaded[0]) {
                                        AppResources.itemOpen = true;
                                        this.refresh();
                                        AppResources.selectedItem = this.itemLists[selectedIndex].selectedIndex;
                                        AppResources.detailItems = this.tabItems[selectedIndex];
                                        AppResources.detailTitle = ResourceCache.getString(320);
                                        GameManager.getInstance().pushState(4);
                                    }
                                }
                                else if (selectedIndex == 3) {
                                    if (this.tabLoaded[3]) {
                                        AppResources.itemOpen = true;
                                        this.refresh();
                                        AppResources.selectedItem = this.itemLists[selectedIndex].selectedIndex;
                                        AppResources.detailItems = this.tabItems[selectedIndex];
                                        AppResources.detailTitle = ResourceCache.getString(330);
                                        GameManager.getInstance().pushState(4);
                                    }
                                }
                                else if (selectedIndex == 4) {
                                    if (this.tabLoaded[4]) {
                                        AppResources.itemOpen = true;
                                        this.refresh();
                                        try {
                                            // Builds the slides from the selected show's item
                                            // array; a show lacking showName or item throws, and
                                            // the empty catch leaves the screen unchanged.
                                            final Hashtable map = ((JsonObject)this.showItems.elementAt(this.itemLists[selectedIndex].selectedIndex)).map;
                                            map.get("showName").toString();
                                            final Vector elements = ((JsonArray)map.get("item")).elements;
                                            // One map per slide in server order; e.g. a show with
                                            // 3 items gives an array of length 3.
                                            final Hashtable[] slideshowItems = new Hashtable[elements.size()];
                                            for (int i = 0; i < slideshowItems.length; i++) {
                                                slideshowItems[i] = ((JsonObject)elements.elementAt(i)).map;
                                            }
                                            super.slideshowItems = slideshowItems;
                                            GameManager.getInstance().pushState(8);
                                        }
                                        catch (Exception ex) {}
                                    }
                                }
                                return false;
                            }
                            // Keys -3 and -4 first move the tab bar, then the newly selected tab
                            // is shown from its list or requested.
                            case -3:
                            case -4: {
                                super.tabBar.handleKey(keyCode, repeatCount);
                                GameManager.getInstance().refresh();
                                final int selectedIndex2;
                                if ((selectedIndex2 = super.tabBar.selectedIndex) == 0) {
                                    // a loaded or non-empty tab is only shown again; otherwise the subscriptions are requested
                                    if ((this.tabLoaded[0] || AppResources.firstRun) && !GameManager.getInstance().config.subscriptionsChanged) {
                                        this.previousTab = this.currentTab;
                                        this.currentTab = 0;
                                        super.menu.getItems().setElementAt(this.itemLists[0], 0);
                                    }
                                    else {
                                        // A changed or not yet loaded subscription list is reread
                                        // from the record store and requested again.
                                        final String[] loadSubscriptions = loadSubscriptions();
                                        final Vector vector = new Vector();
                                        for (int j = 0; j < loadSubscriptions.length; j++) {
                                            vector.addElement(loadSubscriptions[j]);
                                        }
                                        this.requestSubscriptions(vector);
                                    }
                                }
                                else if (selectedIndex2 == 1) {
                                    // Tab 1 is requested once; afterwards its list is reused.
                                    if (!this.tabLoaded[1]) {
                                        this.loadTopNews();
                                    }
                                    else {
                                        this.previousTab = this.currentTab;
                                        this.currentTab = 1;
                                        super.menu.getItems().setElementAt(this.itemLists[1], 0);
                                    }
                                }
                                else if (selectedIndex2 == 3) {
                                    // Tab 3 sends method 49, the same id as the headline request,
                                    // so currentTab is set to 3 first for onEvent to send the
                                    // answer to displayVideos rather than displayItems.
                                    if (!this.tabLoaded[3]) {
                                        this.loading = true;
                                        this.loadThread = null;
                                        this.previousTab = this.currentTab;
                                        this.currentTab = 3;
                                        // Asks for the ten most recent entries from offset 0,
                                        // keeping only title, thumbnailUrl and guid.
                                        final Hashtable hashtable = new Hashtable();
                                        hashtable.put("channelAlias", "afp_videos");
                                        hashtable.put("profileName", "SharefunMobile3gp");
                                        hashtable.put("ordering", "recent");
                                        final Vector<String> vector2 = new Vector<String>();
                                        vector2.addElement("title");
                                        vector2.addElement("thumbnailUrl");
                                        vector2.addElement("guid");
                                        hashtable.put("responseFilter", new JsonArray(vector2));
                                        hashtable.put("groupAlias", "my_news");
                                        hashtable.put("offset", new Integer(0));
                                        hashtable.put("count", new Integer(10));
                                        super.startRefresh();
                                        // State 2 lets the resource string 26 command return to
                                        // the previous tab in onCommand.
                                        super.setState(2);
                                        this.sendRequest(49, 0, hashtable);
                                    }
                                    else {
                                        this.previousTab = this.currentTab;
                                        this.currentTab = 3;
                                        super.menu.getItems().setElementAt(this.itemLists[3], 0);
                                    }
                                }
                                else if (selectedIndex2 == 4) {
                                    // Tab 4 sends method 104, which onEvent handles only while
                                    // currentTab is 4.
                                    if (!this.tabLoaded[4]) {
                                        this.loading = true;
                                        this.loadThread = null;
                                        this.previousTab = this.currentTab;
                                        this.currentTab = 4;
                                        final Hashtable hashtable2 = new Hashtable();
                                        hashtable2.put("groupAlias", "my_news");
                                        hashtable2.put("channelAlias", "afp_slideshows");
                                        // Up to ten shows, sorted by count.
                                        hashtable2.put("maxShows", new Integer(10));
                                        final Vector<String> vector3 = new Vector<String>();
                                        vector3.addElement("showName");
                                        vector3.addElement("showThumb");
                                        vector3.addElement("item&amptitle");
                                        vector3.addElement("item&ampdescription");
                                        vector3.addElement("item&ampenclosureUrl");
                                        hashtable2.put("responseFilter", new JsonArray(vector3));
                                        hashtable2.put("sortBy", "count");
                                        hashtable2.put("profileName", "SharefunMobile3gp");
                                        super.startRefresh();
                                        super.setState(2);
                                        this.sendRequest(104, 0, hashtable2);
                                    }
                                    else {
                                        this.previousTab = this.currentTab;
                                        this.currentTab = 4;
                                        super.menu.getItems().setElementAt(this.itemLists[4], 0);
                                    }
                                }
                                else if (selectedIndex2 == 5) {
                                    // Tabs 5 and 2 are built in onEnter and need no request.
                                    this.previousTab = this.currentTab;
                                    this.currentTab = 5;
                                    super.menu.getItems().setElementAt(this.itemLists[5], 0);
                                }
                                else if (selectedIndex2 == 2) {
                                    this.previousTab = this.currentTab;
                                    this.currentTab = 2;
                                    super.menu.getItems().setElementAt(this.itemLists[2], 0);
                                }
                                return false;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        return false;
    }
    
    protected final boolean onPointerPressed(final int x, final int y) {
        return false;
    }
    
    protected final void drawContent(final Graphics graphics) {
        super.tabBar.paint(graphics);
        super.marqueeBar.paint(graphics);
    }
    
    /**
     * The base class acts on the label first; then the command is handled by currentTab and state,
     * and last the quit and popup commands of states -1 and 0. Labels are compared with resource
     * strings at call time.
     */
    public final void onCommand(final String label) {
        super.onCommand(label);
        switch (this.currentTab) {
            case 0: {
                switch (super.state) {
                    // On tabs 0, 3 and 4 in state 2, string 26 restarts the loader for the cards
                    // already built and moves the tab bar one step back: -3 if the previous tab
                    // has a lower index, -4 if higher. currentTab then reverts.
                    case 2: {
                        if (label.equals(ResourceCache.getString(26))) {
                            super.resetState();
                            this.loading = false;
                            this.startLoadThread(this.thumbnailUrls.size());
                            if (this.previousTab < this.currentTab) {
                                super.tabBar.handleKey(-3, 0);
                            }
                            else if (this.previousTab > this.currentTab) {
                                super.tabBar.handleKey(-4, 0);
                            }
                            this.currentTab = this.previousTab;
                            break;
                        }
                        break;
                    }
                    // State 1 is set by requestSubscriptions when subscriptions did not change;
                    // there the same label ends the MIDlet.
                    case 1: {
                        if (label.equals(ResourceCache.getString(26))) {
                            super.resetState();
                            this.loading = true;
                            this.loadThread = null;
                            // The marquee is disposed before notifyDestroyed so its display stops
                            // with the MIDlet.
                            super.marqueeBar.dispose();
                            GameManager.getInstance().getMidlet().notifyDestroyed();
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (super.state) {
                    case 1: {
                        if (label.equals(ResourceCache.getString(26))) {
                            super.resetState();
                            this.loading = true;
                            this.loadThread = null;
                            super.marqueeBar.dispose();
                            GameManager.getInstance().getMidlet().notifyDestroyed();
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (super.state) {
                    case 2: {
                        if (label.equals(ResourceCache.getString(26))) {
                            super.resetState();
                            this.loading = false;
                            this.startLoadThread(this.thumbnailUrls.size());
                            if (this.previousTab < this.currentTab) {
                                super.tabBar.handleKey(-3, 0);
                            }
                            else if (this.previousTab > this.currentTab) {
                                super.tabBar.handleKey(-4, 0);
                            }
                            this.currentTab = this.previousTab;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (super.state) {
                    case 2: {
                        if (label.equals(ResourceCache.getString(26))) {
                            super.resetState();
                            this.loading = false;
                            this.startLoadThread(this.thumbnailUrls.size());
                            if (this.previousTab < this.currentTab) {
                                super.tabBar.handleKey(-3, 0);
                            }
                            else if (this.previousTab > this.currentTab) {
                                super.tabBar.handleKey(-4, 0);
                            }
                            this.currentTab = this.previousTab;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
        // In browsing state, string 6 cancels both timers, disposes the marquee and ends the
        // MIDlet; string 5 follows the same rules as the popup branch below.
        if (super.state == -1) {
            if (label.equals(ResourceCache.getString(6))) {
                try {
                    this.loading = true;
                    this.loadThread = null;
                    super.marqueeBar.dispose();
                    if (this.bannerTimer != null) {
                        this.bannerTimer.cancel();
                        this.bannerTimer = null;
                    }
                    if (this.pollTimer != null) {
                        this.pollTimer.cancel();
                        this.pollTimer = null;
                    }
                    GameManager.getInstance().getMidlet().notifyDestroyed();
                }
                catch (Exception ex) {}
            }
            else if (label.equals(ResourceCache.getString(5))) {
                // With an update flagged, the platform is asked to open the update descriptor and
                // the MIDlet ends; if that throws, the screen is redrawn and the quitAllowed check
                // still runs.
                if (AppResources.updateAvailable) {
                    try {
                        GameManager.getInstance().getMidlet().platformRequest("http://www.vendor.example/mobile/mynews/240_320/MyNews.jad");
                        GameManager.getInstance().getMidlet().notifyDestroyed();
                        GameManager.getInstance().getMidlet().destroyApp(true);
                    }
                    catch (Exception ex2) {
                        GameManager.getInstance().refresh();
                    }
                }
                // After a failed subscription request the command ends the MIDlet; otherwise it
                // dismisses the popup by returning to state -1.
                if (!NewsScreen.quitAllowed) {
                    try {
                        this.loading = true;
                        this.loadThread = null;
                        super.marqueeBar.dispose();
                        GameManager.getInstance().getMidlet().notifyDestroyed();
                    }
                    catch (Exception ex3) {}
                }
                else {
                    super.setState(-1);
                }
            }
        }
        else if (super.state == 0 && label.equals(ResourceCache.getString(5))) {
            if (AppResources.updateAvailable) {
                try {
                    GameManager.getInstance().getMidlet().platformRequest("http://www.vendor.example/mobile/mynews/240_320/MyNews.jad");
                    GameManager.getInstance().getMidlet().notifyDestroyed();
                    GameManager.getInstance().getMidlet().destroyApp(true);
                }
                catch (Exception ex4) {
                    GameManager.getInstance().refresh();
                }
            }
            if (!NewsScreen.quitAllowed) {
                try {
                    this.loading = true;
                    this.loadThread = null;
                    super.marqueeBar.dispose();
                    GameManager.getInstance().getMidlet().notifyDestroyed();
                }
                catch (Exception ex5) {}
            }
            else {
                super.setState(-1);
            }
        }
    }
    
    /**
     * Routes a successful answer by currentTab first and method id second, so an answer whose id
     * does not match the tab is dropped: 99 for tab 0, 49 for tabs 1 and 3, 104 for tab 4.
     */
    public final void onEvent(final int methodId, final Object result) {
        switch (this.currentTab) {
            case 0: {
                switch (methodId) {
                    case 99: {
                        final JsonObject jsonObject;
                        try {
                            TextWrapper.log("");
                            final Vector elements;
                            // An empty result replaces list 0 with one unfocused message sized to
                            // the space between contentTop and the right soft key. It also clears
                            // tabLoaded[0] and firstRun, so the next visit to tab 0 requests
                            // again.
                            if ((elements = ((JsonArray)(jsonObject = (JsonObject)result).get("result")).elements).size() == 0) {
                                this.itemLists[0].clearItems();
                                this.itemLists[0].reset();
                                final WrappedTextItem widget = new WrappedTextItem(null, ResourceCache.getString(335), 0, (byte)1, 0, GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight - super.contentTop);
                                widget.setFocused(false);
                                this.itemLists[0].addItem(widget);
                                this.tabLoaded[0] = false;
                                AppResources.firstRun = false;
                            }
                            else {
                                // Placeholder image 2 is scaled to a square of
                                // ItemCard.imageWidth; if scaling throws, the unscaled image is
                                // kept.
                                Image scaleImage = ResourceCache.getImage(2);
                                try {
                                    scaleImage = AppResources.scaleImage(scaleImage, ItemCard.imageWidth, ItemCard.imageWidth);
                                }
                                catch (Exception ex) {}
                                // Each element of this result wraps its fields in an item object,
                                // unlike the flat elements read for methods 49 and 104.
                                this.tabItems[this.currentTab] = new Hashtable[elements.size()];
                                this.itemLists[0].clearItems();
                                this.itemLists[0].reset();
                                for (int i = 0; i < elements.size(); i++) {
                                    this.tabItems[0][i] = ((JsonObject)((JsonObject)elements.elementAt(i)).map.get("item")).map;
                                    final String string = this.tabItems[0][i].get("title").toString();
                                    // The thumbnail URL and the card are appended together,
                                    // keeping the two vectors aligned.
                                    this.thumbnailUrls.addElement(this.tabItems[0][i].get("thumbnailUrl"));
                                    final ItemCard e;
                                    (e = new ItemCard(scaleImage, string, null, null, 4, super.contentTop, UiTheme.contentWidth, false)).resetLines(3);
                                    e.setImage(scaleImage);
                                    this.itemWidgets.addElement(e);
                                    this.itemLists[0].addItem(e);
                                }
                                this.itemLists[0].selectCurrent();
                                // Both flags true let later key presses on tab 0 reuse this list
                                // until subscriptions change.
                                this.tabLoaded[0] = true;
                                AppResources.firstRun = true;
                            }
                        }
                        catch (Exception ex2) {}
                        // On the first answer, with subscriptions unchanged and the headline tab
                        // not loaded, the headline request is chained so both loads run one after
                        // the other; otherwise the screen settles on tab 0 and starts the image
                        // loader.
                        if (!GameManager.getInstance().config.subscriptionsChanged && !this.tabLoaded[1]) {
                            // A placeholder list holding one blank item is added to the menu
                            // before list 0 is written into slot 0.
                            final ItemList e2 = new ItemList(new Bounds(super.menu.getBounds()));
                            e2.addItem(new MenuItem(this, "", 10, 10, 100, 101));
                            super.menu.add(e2);
                            super.menu.getItems().setElementAt(this.itemLists[0], 0);
                            super.menu.reset(0);
                            this.loadTopNews();
                        }
                        else {
                            super.menu.getItems().setElementAt(this.itemLists[0], 0);
                            super.menu.reset(0);
                            this.loading = false;
                            this.startLoadThread(this.thumbnailUrls.size());
                            this.setDirty(true);
                            super.setState(-1);
                        }
                        // Cleared on both branches, so later visits to tab 0 reuse the list unless
                        // subscriptions change again.
                        GameManager.getInstance().config.subscriptionsChanged = false;
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (methodId) {
                    case 49: {
                        this.displayItems(result);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (methodId) {
                    case 49: {
                        this.displayVideos(result);
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (methodId) {
                    case 104: {
                        this.displaySlideshows(result);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Requests the ten most recent headline entries as method 49; currentTab is set to 1 first so
     * onEvent sends the answer to displayItems. Unlike the tab 3 and 4 requests, it calls neither
     * startRefresh nor setState.
     */
    private void loadTopNews() {
        this.previousTab = this.currentTab;
        this.currentTab = 1;
        final Hashtable hashtable = new Hashtable();
        hashtable.put("channelAlias", "afp_topnews");
        hashtable.put("profileName", "SharefunMobile3gp");
        hashtable.put("ordering", "recent");
        final Vector<String> vector = new Vector<String>();
        vector.addElement("title");
        vector.addElement("thumbnailUrl");
        vector.addElement("guid");
        hashtable.put("responseFilter", new JsonArray(vector));
        hashtable.put("groupAlias", "my_news");
        hashtable.put("offset", new Integer(0));
        hashtable.put("count", new Integer(10));
        super.sendRequest(49, 0, hashtable);
    }
    
    /**
     * Fills tab 1 from a method 49 answer, then makes its items the marquee headlines, starts ad
     * polling and the image loader, and raises the update popup if one is pending.
     */
    private void displayItems(final Object o) {
        Vector elements = null;
        try {
            elements = ((JsonArray)((JsonObject)o).get("result")).elements;
            // The row is indexed by currentTab, which is 1 whenever onEvent calls this method.
            this.tabItems[this.currentTab] = new Hashtable[elements.size()];
            for (int i = 0; i < elements.size(); ++i) {
                this.tabItems[this.currentTab][i] = ((JsonObject)elements.elementAt(i)).map;
            }
        }
        catch (Exception ex) {}
        Image scaleImage = ResourceCache.getImage(2);
        try {
            scaleImage = AppResources.scaleImage(scaleImage, ItemCard.imageWidth, ItemCard.imageWidth);
        }
        catch (Exception ex2) {}
        for (int j = 0; j < elements.size(); ++j) {
            final String string = this.tabItems[this.currentTab][j].get("title").toString();
            this.thumbnailUrls.addElement(this.tabItems[this.currentTab][j].get("thumbnailUrl"));
            final ItemCard e;
            (e = new ItemCard(scaleImage, string, null, null, 4, super.contentTop, UiTheme.contentWidth, false)).resetLines(3);
            e.setImage(scaleImage);
            this.itemWidgets.addElement(e);
            this.itemLists[1].addItem(e);
        }
        this.itemLists[1].selectCurrent();
        this.loading = false;
        // headlines shares the tab 1 array that refresh cycles through.
        super.headlines = this.tabItems[1];
        // The left label shows resource string 327 while headlines are displayed, matching what
        // refresh sets for headline ticks.
        if (super.networkEnabled) {
            super.status = ResourceCache.getString(327);
            ((AppScreen)GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(super.status);
        }
        // The marquee starts at the current headlineIndex for 5000 ms; an empty feed shows
        // nothing.
        if (this.tabItems[1].length > 0) {
            super.marquee.show(ImageCache.getImage(16), this.tabItems[1][super.headlineIndex].get("title").toString(), 2, 5000);
        }
        this.setDirty(true);
        super.setState(-1);
        // AdFetchTask runs at once and then every 900000 ms on pollTimer.
        this.pollTimer.scheduleAtFixedRate(new AdFetchTask(this), 0L, 900000);
        this.startLoadThread(this.thumbnailUrls.size());
        this.tabLoaded[1] = true;
        // A pending update replaces browsing state -1 with the popup in state 0.
        if (AppResources.updateAvailable) {
            super.setPopupText(ResourceCache.getString(204), ResourceCache.getString(305));
            super.popupCommands = new CommandBar(this);
            try {
                super.popupCommands.setLabel(ResourceCache.getString(5), 0);
            }
            catch (Exception ex3) {}
            super.setState(0);
            this.setDirty(true);
        }
    }
    
    /**
     * The new thread's reference overwrites the previous one; the earlier thread is not joined.
     */
    private void startLoadThread(final int n) {
        (this.loadThread = new Thread(new ImageLoadTask(this, n))).start();
    }
    
    /**
     * Fetches an image over HTTP, following 301, 302, 303 and 307 redirects through the location
     * header, and returns null on any other outcome or exception. Mode 3 is Connector.READ_WRITE.
     * Only a 200 answer whose declared length is under 20000 bytes is decoded; an unknown length,
     * reported as -1, also passes. At most five connections are opened, and a fifth redirect
     * answer ends the loop with null.
     */
    public static Image downloadImage(String url) {
        int i = 0;
        try {
            while (i < 5) {
                final HttpConnection connection;
                final InputStream openInputStream = (connection = (HttpConnection)Connector.open(url, 3)).openInputStream();
                // A declared length of 0 means an empty body, so no decoding is attempted.
                if (connection.getLength() == 0L) {
                    return null;
                }
                final int responseCode;
                // Statuses other than 301 to 303 and 307 end here, either decoded or given up.
                if ((responseCode = connection.getResponseCode()) < 301 || responseCode > 303) {
                    if (responseCode != 307) {
                        if (responseCode != 200 || connection.getLength() >= 20000L) {
                            openInputStream.close();
                            connection.close();
                            break;
                        }
                        final Image image = Image.createImage(openInputStream);
                        openInputStream.close();
                        connection.close();
                        return image;
                    }
                }
                // follow the redirect
                final String headerField = connection.getHeaderField("location");
                openInputStream.close();
                connection.close();
                if (++i > 5) {
                    break;
                }
                url = headerField;
            }
            return null;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * With startState 3, shows any pending update popup and clears itemOpen, so refresh resumes
     * headline rotation. It also restarts the image loader, re-enables network status and
     * reapplies the left label.
     */
    public final void stop() {
        super.stop();
        switch (super.startState) {
            case 3: {
                if (AppResources.updateAvailable) {
                    super.setPopupText(ResourceCache.getString(204), ResourceCache.getString(305));
                    super.popupCommands = new CommandBar(this);
                    try {
                        super.popupCommands.setLabel(ResourceCache.getString(5), 0);
                    }
                    catch (Exception ex) {}
                    super.setState(0);
                    this.setDirty(true);
                }
                AppResources.itemOpen = false;
                this.loading = false;
                this.startLoadThread(this.thumbnailUrls.size());
                super.networkEnabled = true;
                ((AppScreen)GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(super.status);
                break;
            }
        }
    }
    
    /**
     * With startState 3, raises loading and drops the loader thread reference, the same pairing
     * used before each request, and reapplies the left label.
     */
    public final void pause() {
        super.pause();
        switch (super.startState) {
            case 3: {
                this.loading = true;
                this.loadThread = null;
                ((AppScreen)GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(super.status);
                break;
            }
        }
    }
    
    /**
     * For state 3, builds the whole screen and requests the stored subscriptions; for any other id
     * it only records startState and makes sure fonts exist.
     */
    public final void onEnter(final int stateId) {
        super.startState = stateId;
        try {
            if (BaseScreen.fonts == null) {
                BaseScreen.fonts = DefaultFontProvider.getInstance();
            }
        }
        catch (Exception ex) {}
        switch (stateId) {
            case 3: {
                super.initCommands();
                super.networkEnabled = true;
                GameManager.getInstance().config.screen = this;
                try {
                    if (super.commands == null) {
                        super.commands = new CommandBar(this);
                    }
                    // Adds the resource string 6 option, which onCommand handles as quit in state
                    // -1.
                    super.addOption(ResourceCache.getString(6), 1);
                }
                catch (Exception ex2) {}
                super.marquee = new MarqueeBubble(this, new Bounds(super.menu.getBounds()));
                (super.marqueeBar = new ItemList(new Bounds(super.marquee.getBounds()))).disable(false);
                // Button order matches the indexes of itemLists, tabLoaded and tabItems: strings
                // 320, 322, 321, 330, 332 and 180 for tabs 0 to 5.
                super.tabBar = new HorizontalMenu(new Bounds(super.menu.getBounds()));
                super.tabBar.addItem(new TextButton(this, ResourceCache.getString(320), 5, 5, 70));
                super.tabBar.addItem(new TextButton(this, ResourceCache.getString(322), 5, 5, 70));
                super.tabBar.addItem(new TextButton(this, ResourceCache.getString(321), 5, 5, 70));
                super.tabBar.addItem(new TextButton(this, ResourceCache.getString(330), 5, 5, 70));
                super.tabBar.addItem(new TextButton(this, ResourceCache.getString(332), 5, 5, 70));
                super.tabBar.addItem(new TextButton(this, ResourceCache.getString(180), 5, 5, 70));
                super.tabBar.setSelectedIndex(0);
                // The menu moves down by the tab bar height and shrinks by both bar heights; e.g.
                // a 200-pixel menu with a 30-pixel tab bar and a 20-pixel marquee bar becomes 150
                // pixels tall, starting 30 pixels lower. The first marqueeBar only supplies that
                // height.
                super.menu.setBounds(new Bounds(0, super.menu.getBounds().y + super.tabBar.getBounds().height, super.menu.getBounds().width, super.menu.getBounds().height - super.tabBar.getBounds().height - super.marqueeBar.getBounds().height));
                // All six lists share the reduced menu bounds.
                for (int i = 0; i < 6; ++i) {
                    this.itemLists[i] = new ItemList(new Bounds(super.menu.getBounds().x, super.menu.getBounds().y, super.menu.getBounds().width, super.menu.getBounds().height));
                }
                (super.marqueeBar = new ItemList(new Bounds(super.menu.getBounds().x, super.menu.getBounds().y + super.menu.getBounds().height, super.menu.getBounds().width, super.marquee.getBounds().height))).disable(false);
                // The second marqueeBar sits directly below the menu and holds the marquee.
                super.marqueeBar.addItem(super.marquee);
                this.leftButton = new MenuItem(this, ResourceCache.getString(323), super.menu.getBounds().x, super.menu.getBounds().y, UiTheme.screenWidth - 10, 101);
                // Only leftButton is made visible here, so the select key on tab 5 pushes state 6.
                this.leftButton.setVisible(true);
                this.rightButton = new MenuItem(this, ResourceCache.getString(324), super.menu.getBounds().x, super.menu.getBounds().y, UiTheme.screenWidth - 10, 101);
                this.itemLists[5].addItem(this.leftButton);
                this.itemLists[5].addItem(this.rightButton);
                this.itemLists[5].selectCurrent();
                // Tab 2 holds one item per entry of AppResources.CATEGORY_NAMES.
                for (int j = 0; j < AppResources.CATEGORY_NAMES.length; ++j) {
                    this.currentItem = null;
                    this.currentItem = new MenuItem(this, AppResources.CATEGORY_NAMES[j], super.menu.getBounds().x, super.menu.getBounds().y, UiTheme.screenWidth - 10, 101);
                    this.itemLists[2].addItem(this.currentItem);
                }
                this.itemLists[2].selectCurrent();
                final String[] loadSubscriptions = loadSubscriptions();
                final Vector vector = new Vector();
                for (int k = 0; k < loadSubscriptions.length; ++k) {
                    vector.addElement(loadSubscriptions[k]);
                }
                // State -1 is set first; requestSubscriptions then picks state 1 or 2 itself.
                super.setState(-1);
                this.requestSubscriptions(vector);
                break;
            }
        }
    }
    
    /**
     * Requests recent items for the given channel aliases as method 99 and shows a loading state:
     * 2 when subscriptions changed, so string 26 returns to the previous tab, or 1 otherwise,
     * where string 26 quits. The update check runs synchronously before the request and may switch
     * to popup state 0. currentTab becomes 0 because onEvent handles method 99 only on tab 0.
     */
    private void requestSubscriptions(final Vector vector) {
        TextWrapper.log(ResourceCache.getString(26));
        final Hashtable hashtable = new Hashtable();
        // One alias per stored subscription; e.g. two stored aliases give a two-element array.
        hashtable.put("channelsAliases", new JsonArray(vector));
        hashtable.put("modifiedSinceInterval", new Integer(432000));
        hashtable.put("profileName", "SharefunMobile3gp");
        hashtable.put("ordering", "recent");
        hashtable.put("offset", new Integer(0));
        final Vector<String> vector2 = new Vector<String>();
        vector2.addElement("channelAlias");
        vector2.addElement("item&amptitle");
        vector2.addElement("item&ampthumbnailUrl");
        vector2.addElement("item&ampguid");
        hashtable.put("responseFilter", new JsonArray(vector2));
        hashtable.put("groupAlias", "my_news");
        hashtable.put("count", new Integer(10));
        super.startRefresh();
        if (GameManager.getInstance().config.subscriptionsChanged) {
            super.setState(2);
        }
        else {
            super.setState(1);
        }
        this.checkForUpdate();
        this.sendRequest(99, 0, hashtable);
        this.previousTab = this.currentTab;
        this.currentTab = 0;
    }
    
    /**
     * Builds cards the same way as displayItems but into tab 3, adding badge image 11 to each; it
     * also writes list 3 into the menu, returns to state -1 and marks the tab loaded.
     */
    private void displayVideos(final Object o) {
        Vector elements = null;
        try {
            elements = ((JsonArray)((JsonObject)o).get("result")).elements;
            this.tabItems[this.currentTab] = new Hashtable[elements.size()];
            for (int i = 0; i < elements.size(); ++i) {
                this.tabItems[this.currentTab][i] = ((JsonObject)elements.elementAt(i)).map;
            }
        }
        catch (Exception ex) {}
        Image scaleImage = ResourceCache.getImage(2);
        try {
            scaleImage = AppResources.scaleImage(scaleImage, ItemCard.imageWidth, ItemCard.imageWidth);
        }
        catch (Exception ex2) {}
        for (int j = 0; j < elements.size(); ++j) {
            final String string = this.tabItems[this.currentTab][j].get("title").toString();
            this.thumbnailUrls.addElement(this.tabItems[this.currentTab][j].get("thumbnailUrl"));
            final ItemCard e;
            (e = new ItemCard(scaleImage, string, null, null, 4, super.contentTop, UiTheme.contentWidth, false)).resetLines(3);
            e.setImage(scaleImage);
            e.setBadge(ResourceCache.getImage(11));
            this.itemWidgets.addElement(e);
            this.itemLists[3].addItem(e);
        }
        this.itemLists[3].selectCurrent();
        super.menu.getItems().setElementAt(this.itemLists[3], 0);
        super.menu.reset(0);
        this.loading = false;
        this.startLoadThread(this.thumbnailUrls.size());
        this.setDirty(true);
        super.setState(-1);
        this.tabLoaded[3] = true;
    }
    
    /**
     * Fills tab 4 from a method 104 answer; cards use image 13 and badge 15, and the show objects
     * stay in showItems for the select key. If parsing fails partway, the cards built so far
     * remain and the tab is still marked loaded.
     */
    private void displaySlideshows(final Object o) {
        final Image image = ResourceCache.getImage(2);
        try {
            AppResources.scaleImage(image, ItemCard.imageWidth, ItemCard.imageWidth);
        }
        catch (Exception ex) {}
        try {
            this.showItems = ((JsonArray)((JsonObject)o).get("result")).elements;
            for (int i = 0; i < this.showItems.size(); ++i) {
                final Hashtable params;
                this.params = (params = ((JsonObject)this.showItems.elementAt(i)).map);
                // showThumb joins the thumbnail vector in step with the card built below.
                this.thumbnailUrls.addElement(params.get("showThumb"));
                final ItemCard e;
                (e = new ItemCard(ResourceCache.getImage(13), params.get("showName").toString(), null, null, 4, super.contentTop, UiTheme.contentWidth, false)).resetLines(3);
                e.setImage(ResourceCache.getImage(13));
                e.setBadge(ResourceCache.getImage(15));
                this.itemWidgets.addElement(e);
                this.itemLists[4].addItem(e);
            }
            this.itemLists[4].selectCurrent();
        }
        catch (Exception ex2) {}
        super.menu.getItems().setElementAt(this.itemLists[4], 0);
        super.menu.reset(0);
        this.loading = false;
        this.startLoadThread(this.thumbnailUrls.size());
        this.setDirty(true);
        super.setState(-1);
        this.tabLoaded[4] = true;
    }
    
    /**
     * Reads record 1 of the SUBSCRIBE_INFO store in this order: an int count, that many booleans,
     * a second int count, then that many UTF strings. Only the strings are returned. A failure
     * before the second count returns null, and a later one leaves null entries; e.g. 2 flags and
     * 3 aliases give a String[3].
     */
    private static String[] loadSubscriptions() {
        String[] array = null;
        final ByteArrayInputStream byteStream = new ByteArrayInputStream(RecordStoreHelper.readRecord("SUBSCRIBE_INFO", 1));
        final DataInputStream dataInputStream = new DataInputStream(byteStream);
        try {
            final boolean[] array2 = new boolean[dataInputStream.readInt()];
            for (int i = 0; i < array2.length; ++i) {
                array2[i] = dataInputStream.readBoolean();
            }
            array = new String[dataInputStream.readInt()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = dataInputStream.readUTF();
            }
            byteStream.close();
            dataInputStream.close();
        }
        catch (EOFException ex) {}
        catch (IOException ex2) {}
        catch (Exception ex3) {}
        return array;
    }
    
    /**
     * Chooses what the marquee shows next and sets the left label to match, using resource string
     * 328 for the banner and 327 for headlines.
     */
    public final void refresh() {
        // Without a downloaded banner, image 3 and the default click URL are used; platformUrl
        // follows whichever banner is shown.
        if (super.downloadedBanner == null) {
            super.bannerImage = ResourceCache.getImage(3);
            super.platformUrl = "http://www.vendor.example/wap/";
        }
        // While an item is open, each call shows the banner for 15000 ms and leaves tickCount
        // unchanged, so rotation resumes where it stopped.
        if (AppResources.itemOpen && super.bannerImage != null) {
            if (super.downloadedBanner == null) {
                super.platformUrl = "http://www.vendor.example/wap/";
            }
            else {
                super.platformUrl = super.bannerClickUrl;
            }
            super.status = ResourceCache.getString(328);
            if (super.networkEnabled) {
                ((AppScreen)GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(super.status);
            }
            super.marquee.show(super.bannerImage, null, 2, 15000);
            return;
        }
        // every tickInterval-th tick shows the banner, the other ticks cycle through the headlines
        if (this.tickCount % this.tickInterval == 0 && super.bannerImage != null) {
            if (super.downloadedBanner == null) {
                super.platformUrl = "http://www.vendor.example/wap/";
            }
            else {
                super.platformUrl = super.bannerClickUrl;
            }
            super.status = ResourceCache.getString(328);
            if (super.networkEnabled) {
                ((AppScreen)GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(super.status);
            }
            super.marquee.show(super.bannerImage, null, 2, 5000);
        }
        else {
            super.status = ResourceCache.getString(327);
            if (super.networkEnabled) {
                ((AppScreen)GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(super.status);
            }
            // Headlines wrap around; with 3 headlines, index 2 goes to 0 and index 0 goes to 1.
            if (super.headlineIndex >= super.headlines.length - 1) {
                super.headlineIndex = 0;
            }
            else {
                ++super.headlineIndex;
            }
            super.marquee.show(ImageCache.getImage(16), super.headlines[super.headlineIndex].get("title").toString(), 2, 5000);
        }
        // With tickInterval 4, counts 0 and 4 show the banner and counts 1 to 3 advance the
        // headline.
        ++this.tickCount;
    }
    
    /**
     * Raises an error popup in state 0 with resource string 5 as its only command, for methods 49
     * and 99; other ids only get a new popupCommands.
     */
    public final void onFailure(final int methodId) {
        super.popupCommands = new CommandBar(this);
        switch (methodId) {
            case 49: {
                super.setPopupText(ResourceCache.getString(206), ResourceCache.getString(336));
                try {
                    super.popupCommands.setLabel(ResourceCache.getString(5), 0);
                }
                catch (Exception ex) {}
                super.setState(0);
                break;
            }
            case 99: {
                super.setPopupText(ResourceCache.getString(206), ResourceCache.getString(331));
                try {
                    super.popupCommands.setLabel(ResourceCache.getString(5), 0);
                }
                catch (Exception ex2) {}
                // quitAllowed stays false for the rest of the run, so this popup's command ends
                // the MIDlet.
                NewsScreen.quitAllowed = false;
                super.setState(0);
                break;
            }
        }
    }
    
    /**
     * Shows the server's faultString in an error popup for methods 49, 99 and 104; a fault holding
     * neither key, or for another id, shows nothing.
     */
    public final void onFault(final int methodId, final Hashtable fault) {
        if (fault.containsKey("faultString") || fault.containsKey("faultCode")) {
            Integer.parseInt(fault.get("faultCode").toString());
            final String message = fault.get("faultString").toString();
            switch (methodId) {
                case 49: {
                    super.setPopupText(ResourceCache.getString(206), message);
                    super.popupCommands = new CommandBar(this);
                    try {
                        super.popupCommands.setLabel(ResourceCache.getString(5), 0);
                    }
                    catch (Exception ex) {}
                    super.setState(0);
                    break;
                }
                case 99: {
                    super.setPopupText(ResourceCache.getString(206), message);
                    super.popupCommands = new CommandBar(this);
                    try {
                        super.popupCommands.setLabel(ResourceCache.getString(5), 0);
                    }
                    catch (Exception ex2) {}
                    super.setState(0);
                    break;
                }
                case 104: {
                    super.setPopupText(ResourceCache.getString(206), message);
                    super.popupCommands = new CommandBar(this);
                    try {
                        super.popupCommands.setLabel(ResourceCache.getString(5), 0);
                    }
                    catch (Exception ex3) {}
                    super.setState(0);
                    break;
                }
            }
        }
    }
    
    /**
     * Posts the app name, vendor, platform and device to the update service, parses the reply as a
     * descriptor and compares its MIDlet-Version with the installed one. E.g. installed 1.2.3
     * becomes 123 and a reply of 1.3.0 becomes 130, so updateAvailable is set and the popup is
     * raised. If the reply lacks MIDlet-Version, getProperty returns the key name, parseInt
     * throws, and the catch leaves updateAvailable unchanged.
     */
    private void checkForUpdate() {
        try {
            final WsseHttpClient client;
            (client = new WsseHttpClient("http://www.vendor.example/mobile/")).setAuthMode(0);
            final Hashtable hashtable = new Hashtable();
            hashtable.put("appName", "mynews");
            hashtable.put("vendor", "ExampleVendor");
            hashtable.put("platform", "j2me");
            hashtable.put("device", "240_320");
            // The response text is parsed as descriptor bytes, so appProperties holds the reply's
            // fields before the comparison.
            this.parseDescriptor(client.post("update/getUpdatedApp", new JsonObject(hashtable).toString()).toString().getBytes());
            // versions are compared as numbers with the dots removed
            final StringBuffer sb = new StringBuffer(GameManager.getInstance().getMidlet().getAppProperty("MIDlet-Version").trim());
            int i = 0;
            int index = 0;
            // Each pass deletes the next dot; the bound shrinks with the buffer but every dot is
            // still reached, e.g. 1.2.3 (length 5) becomes 12.3 and then 123.
            while (i < sb.length()) {
                index = sb.toString().indexOf(".", index);
                if (index != -1) {
                    sb.deleteCharAt(index);
                }
                ++i;
            }
            // The value comes from the downloaded descriptor, not the installed MIDlet.
            final StringBuffer sb2 = new StringBuffer(this.getProperty("MIDlet-Version"));
            int j = 0;
            int index2 = 0;
            while (j < sb2.length()) {
                index2 = sb2.toString().indexOf(".", index2);
                if (index2 != -1) {
                    sb2.deleteCharAt(index2);
                }
                ++j;
            }
            // Only a strictly larger number counts; an equal version clears the flag below.
            if (Integer.parseInt(sb2.toString()) > Integer.parseInt(sb.toString())) {
                AppResources.updateAvailable = true;
                super.setPopupText(ResourceCache.getString(204), ResourceCache.getString(221));
                super.popupCommands = new CommandBar(this);
                try {
                    super.popupCommands.setLabel(ResourceCache.getString(5), 0);
                }
                catch (Exception ex) {}
                super.setState(0);
                return;
            }
            AppResources.updateAvailable = false;
        }
        catch (NullPointerException ex2) {}
        catch (Exception ex3) {}
    }
    
    /**
     * Applies the same version comparison as checkForUpdate to descriptor bytes delivered through
     * this callback.
     */
    public final void onData(final byte[] data) {
        this.parseDescriptor(data);
        final StringBuffer sb = new StringBuffer(GameManager.getInstance().getMidlet().getAppProperty("MIDlet-Version").trim());
        int i = 0;
        int index = 0;
        while (i < sb.length()) {
            index = sb.toString().indexOf(".", index);
            if (index != -1) {
                sb.deleteCharAt(index);
            }
            ++i;
        }
        final StringBuffer sb2 = new StringBuffer(this.getProperty("MIDlet-Version"));
        int j = 0;
        int index2 = 0;
        while (j < sb2.length()) {
            index2 = sb2.toString().indexOf(".", index2);
            if (index2 != -1) {
                sb2.deleteCharAt(index2);
            }
            ++j;
        }
        if (Integer.parseInt(sb2.toString()) > Integer.parseInt(sb.toString())) {
            AppResources.updateAvailable = true;
            super.setPopupText(ResourceCache.getString(204), ResourceCache.getString(221));
            super.popupCommands = new CommandBar(this);
            try {
                super.popupCommands.setLabel(ResourceCache.getString(5), 0);
            }
            catch (Exception ex) {}
            super.setState(0);
            return;
        }
        AppResources.updateAvailable = false;
    }
    
    /**
     * Splits the bytes into lines at each newline byte (10) and stores name and value pairs. It
     * skips lines that start with #, are under three characters, or lack a colon (58). Names are
     * trimmed and lower-cased; values keep their case and start after the first colon, e.g.
     * MIDlet-Version: 1.2.3 stores midlet-version with 1.2.3. Text after the last newline is not
     * stored.
     */
    private void parseDescriptor(final byte[] array) {
        // A new table on each call, so pairs from an earlier descriptor are not mixed into a later
        // comparison.
        this.appProperties = new Hashtable();
        try {
            boolean b = false;
            final StringBuffer sb = new StringBuffer();
            int n = 0;
            while (!b) {
                if (n != array.length) {
                    if (array[n] == 10) {
                        final String trim;
                        // trim removes a trailing carriage return before the checks.
                        if (!(trim = sb.toString().trim()).startsWith("#") && trim.length() > 2 && trim.indexOf(58) != -1) {
                            final String key = trim.substring(0, trim.indexOf(58)).trim().toLowerCase();
                            final String value = trim.substring(trim.indexOf(58) + 1).trim();
                            this.appProperties.put(key, value);
                        }
                        sb.setLength(0);
                    }
                    else {
                        // Each byte is cast to one char, so multi-byte characters are not
                        // combined.
                        sb.append((char)array[n]);
                    }
                }
                else {
                    b = true;
                }
                ++n;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Looks the key up case-insensitively and returns the key itself when it is absent.
     */
    private String getProperty(final String s) {
        final String s2;
        if ((s2 = (String)this.appProperties.get(s.toLowerCase())) != null) {
            return s2;
        }
        return s;
    }
    
    /**
     * Schedules AdRotateTask on the caller's timer at once and then every 15000 ms.
     */
    public final void startBannerTimer(final Timer timer) {
        timer.scheduleAtFixedRate(new AdRotateTask(this), 0L, 15000);
    }
    
    static {
        // Starts true, so the resource string 5 popup command returns to state -1 until a
        // subscription request fails.
        NewsScreen.quitAllowed = true;
    }
}

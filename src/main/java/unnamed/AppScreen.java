package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// =============================================================================
// AppScreen.java — Abstract middle layer in the screen class hierarchy
// =============================================================================
//
// Inherits from CanvasScreen.
//
// Adds the UI chrome shared by application screens:
//
//  1. BUSY OVERLAY — drawOverlay() renders a spinner image and an optional
//     percentage label.
//
//  2. TITLE BAR RENDERING — drawTitle() draws the screen heading; long titles
//     are drawn through a scrolling TextScroller.
//
//  3. BACKGROUND FILL — drawBackground() either blits the background Image
//     or fills with the screen's background color.
//
//  4. DEFAULT COMMAND BARS — initCommands() creates the three CommandBars
//     if they are null.
//
//  5. SERVICE-REQUEST SUPPORT — sendRequest() encodes params as JSON and
//     forwards them to ServiceClient.
//
//  6. PROGRESS SUPPORT — onProgress() stores progress values so drawOverlay()
//     can show a percentage.
//
//  7. COMMAND DISPATCH — onCommand() handles two shared commands.
// =============================================================================

public abstract class AppScreen extends CanvasScreen {

    // --- Inherited / shared menu objects ---
    protected ItemList      contentList;        // may be null
    protected HorizontalMenu tabBar;
    protected int           scrollOffset;
    protected int           counter;
    private   ServiceClient rpcClient;  // active RPC call; null when idle

    protected Hashtable params = null;
    protected FontCache fonts;
    protected int fontIndex = 7;

    // --- Progress state ---
    private int    downloadedBytes = -1;        // -1 = no progress to show
    private String progressLabel = UiTheme.downloadingMessage; // overlay prefix label
    private int    downloadPercent = 0;        // shown in the percentage label

    // --- Shared static state ---
    public static ItemList marqueeBar;
    public static MarqueeBubble marquee;
    public static boolean networkEnabled = true;
    public static Hashtable[]    headlines  = null;
    public static Hashtable[] slideshowItems = null;
    public static int headlineIndex = 0;

    public static Image downloadedBanner;
    public static Image    bannerImage;
    public static String   bannerClickUrl = "";
    public static String   bannerImageUrl = "";
    public static String   platformUrl  = "";
    public static int adIndex = 0;
    public static int adCount = 0;
    public static Vector    adCids = null;

    // Scrolling-text renderer for long titles
    private TextScroller textScroller;

    public static String status = "";

    // --- Spinner animation state ---
    // The spinner image is a horizontal sprite strip; each frame is frameWidth
    // pixels wide and the strip has spinnerFrames frames.
    private int animFrame = 0;   // index of the next frame to draw
    private Image spinnerImage = ImageCache.getImage(26);  // sprite strip
    private int spinnerFrames = 20;
    private int frameWidth  = spinnerImage.getWidth() / spinnerFrames;
    private int frameHeight = spinnerImage.getHeight();

    public AppScreen() {
        setBackgroundImage(ResourceCache.getImage(9));
        setHeaderImage(AppResources.logo);
        hideTitleBar(false);

        // Title bar at (0,0), spanning the screen width, as tall as the header image.
        setTitleBounds(new Bounds(0, 0, UiTheme.screenWidth, headerImage.getHeight()));

        // The scrolling text renderer for long titles.
        this.textScroller = new TextScroller();
    }

    // =========================================================================
    // State management
    // =========================================================================

    /**
     * Cancels any in-flight RPC and resets the screen state.
     */
    protected final void resetState() {
        if (this.rpcClient != null) {
            this.rpcClient.cancel();
            this.rpcClient = null;
        }
        this.state = -1;
        this.stopRefresh();
    }


    // =========================================================================
    // Rendering
    // =========================================================================

    /**
     * Draws the busy overlay: the overlay image (once), a spinner frame and an
     * optional percentage label.
     *
     *   1. First call (overlayDrawn == false): build if needed and blit the
     *      overlay image, then set overlayDrawn.
     *   2. Every call: draw the current spinner frame and advance animFrame.
     *   3. If downloadedBytes != -1: draw the percentage label below the spinner.
     */
    protected final void drawOverlay(Graphics g) {
        if (!overlayDrawn) {
            if (overlayImage == null) {
                // Build the overlay image
                buildOverlay(0);
            }
            g.drawImage(overlayImage, 0, 0, 0);
            overlayDrawn = true;
        }

        // --- Spinner animation ---
        // Wrap animFrame back to 0 after the last frame.
        if (animFrame > spinnerFrames - 1) animFrame = 0;

        // Set a clip region centered on the screen to crop one frame from the strip.
        g.setClip(
            (GameManager.getInstance().getCanvas().getWidth()  - this.spinnerImage.getHeight()) / 2,
            (GameManager.getInstance().getCanvas().getHeight() - this.spinnerImage.getHeight()) / 2,
            frameWidth, frameHeight
        );
        // Draw the sprite strip offset so the current frame lands in the clip window.
        g.drawImage(
            this.spinnerImage,
            (GameManager.getInstance().getCanvas().getWidth()  - this.spinnerImage.getHeight()) / 2 - frameWidth * animFrame,
            (GameManager.getInstance().getCanvas().getHeight() - this.spinnerImage.getHeight()) / 2,
            0
        );
        animFrame++;  // advance to next frame; wraps on next call

        // --- Percentage overlay ---
        // downloadedBytes == -1 means no progress to show.
        if (downloadedBytes != -1) {
            g.setFont(FontCache.getFont(31));
            g.setColor(UiTheme.percentageBackgroundColor);
            // Draw a rounded-rect background for legibility
            g.fillRoundRect(
                (UiTheme.screenWidth
                    - g.getFont().stringWidth(new StringBuffer().append(this.progressLabel).append(downloadPercent).append(UiTheme.percent).toString())
                    - 20) / 2,
                (GameManager.getInstance().getCanvas().getHeight() - this.spinnerImage.getHeight()) / 2 + this.spinnerImage.getHeight() + 10,
                g.getFont().stringWidth(new StringBuffer().append(this.progressLabel).append(downloadPercent).append(UiTheme.percent).toString()) + 10,
                g.getFont().getHeight(),
                8, 8
            );
            g.setColor(UiTheme.percentageTextColor);
            g.drawString(
                new StringBuffer().append(this.progressLabel).append(downloadPercent).append(UiTheme.percent).toString(),
                (UiTheme.screenWidth
                    - g.getFont().stringWidth(new StringBuffer().append(this.progressLabel).append(downloadPercent).append(UiTheme.percent).toString())
                    - 20) / 2 + 7,
                (GameManager.getInstance().getCanvas().getHeight() - this.spinnerImage.getHeight()) / 2 + this.spinnerImage.getHeight() + 10,
                0
            );
        }
    }

    /**
     * Draws the title bar.
     * If showTitleBar is set, fills the title area with black first.
     * Long titles are drawn through the TextScroller scrolling renderer.
     */
    protected final void drawTitle(Graphics g) {
        if (showTitleBar) {
            g.setColor(0);
            g.fillRect(titleBounds.x, titleBounds.y, titleBounds.width, titleBounds.height);
        }
        g.setColor(titleColor);
        Font titleFont = FontCache.getFont(this.titleFont);
        g.setFont(titleFont);
        if (title == null) return;

        // If the title is wider than the text area (screen width minus the icon image),
        // use the scrolling renderer so the user can read the full text.
        if (FontCache.getFont(this.titleFont).stringWidth(title) >
                UiTheme.screenWidth - ResourceCache.getImage(10).getWidth()) {
            textScroller.start(title,
                    FontCache.getFont(this.titleFont).stringWidth(title),
                    new Bounds(titleBounds.x + 4,
                               titleBounds.y + (titleBounds.height / 2 - titleFont.getHeight() / 2),
                               UiTheme.screenWidth - ResourceCache.getImage(10).getWidth(),
                               ResourceCache.getImage(10).getHeight()));
            // Clip to the text area so the scrolling text does not bleed into the icon region.
            g.clipRect(textScroller.bounds.x, textScroller.bounds.y,
                       textScroller.bounds.width, textScroller.bounds.height);
            g.drawString(title, textScroller.startPos, textScroller.bounds.y, 20);
            g.drawString(title, textScroller.endPos,   textScroller.bounds.y, 20);
        } else {
            // Short title: center it vertically and draw without clipping.
            g.drawString(title,
                    titleBounds.x + 4,
                    titleBounds.y + (titleBounds.height / 2 - titleFont.getHeight() / 2),
                    0);
        }
    }

    /**
     * Fills the canvas with the background image or background color.
     */
    protected final void drawBackground(Graphics g) {
        if (needsRedraw) {
            if (backgroundImage != null) {
                g.drawImage(backgroundImage, 0, 0, 0);
            } else {
                // Fill the entire screen with backgroundColor
                g.setColor(backgroundColor);
                g.fillRect(0, 0, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
            }
        } else {
            // Fill the entire screen with backgroundColor
            g.setColor(backgroundColor);
            g.fillRect(0, 0, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
        }
    }

    // =========================================================================
    // Lifecycle overrides
    // =========================================================================

    /** Stops the title scroller when the screen is suspended. */
    public void pause() {
        super.pause();
        this.textScroller.stop();
    }

    public void stop() {
        super.stop();
    }

    // =========================================================================
    // Event callbacks
    // =========================================================================

    /**
     * Stores progress values; drawOverlay() uses them to draw the percentage label.
     *
     * @param loaded  amount received so far
     * @param total   total amount
     */
    public final void onProgress(int loaded, int total) {
        this.downloadedBytes = loaded;
        this.downloadPercent = loaded * 100 / total;
    }

    // =========================================================================
    // Command infrastructure
    // =========================================================================

    /**
     * Lazily creates the three CommandBars if they are still null.
     * Installs default labels on the secondary and popup bars when created.
     * Safe to call multiple times — only creates bars that do not exist.
     */
    public final void initCommands() {
        if (this.commands == null) {
            this.commands = new CommandBar(this);
        }
        if (this.secondaryCommands == null) {
            this.secondaryCommands = new CommandBar(this);
            try {
                this.secondaryCommands.setLabel(ResourceCache.getString(26), 1);
            } catch (Exception e) {
            }
        }
        if (this.popupCommands == null) {
            try {
                this.popupCommands = new CommandBar(this);
                this.popupCommands.setLabel(ResourceCache.getString(5), 0);
            } catch (Exception e) { }
        }
    }

    /**
     * Encodes a Hashtable of parameters as JSON and sends it through a new
     * ServiceClient.
     *
     * @param methodId  service-method index into ServiceClient.SERVICE_METHODS
     */
    protected final void sendRequest(int methodId, int unused, Hashtable params) {
        this.rpcClient = new ServiceClient(this);
        this.rpcClient.setAuthMode(0);
        this.rpcClient.callMethod(methodId, new JsonObject(params).toString());
    }

    /**
     * Sets the left soft-key label.
     */
    public final void setLeftLabel(String label) {
        commands.setLeftLabel(label);
    }

    /**
     * Handles two app-wide commands:
     *   string 327 → refresh and push state 4
     *   string 328 → open the external platform URL
     * Other labels are ignored here.
     */
    public void onCommand(String label) {
        if (label.equals(ResourceCache.getString(327))) {
            AppResources.itemOpen = true;
            this.refresh();
            AppResources.selectedItem = headlineIndex;
            AppResources.detailItems = headlines;
            AppResources.detailTitle = ResourceCache.getString(334);
            GameManager.getInstance().pushState(4);
        } else if (label.equals(ResourceCache.getString(328))) {
            try {
                GameManager.getInstance().getMidlet().platformRequest(AppScreen.platformUrl);
            } catch (Exception e) {
            }
        }
    }

    public void refresh() {}
}

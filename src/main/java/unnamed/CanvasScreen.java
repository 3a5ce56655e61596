/*
 * Base for full-screen canvas views: it paints a background, an optional header image, a title
 * band, an ItemStrip menu and command bars, then hands the rest to the subclass's drawContent. The
 * int state picks a mode that paint, keyPressed and pointerPressed all follow: -1 is the normal
 * view, 1 and 2 dim the screen under a translucent overlay with a row of animated progress dots
 * and send input to secondaryCommands, and 0 and 3 draw a popup message with its own command bar.
 * startRefresh drives the dots with a 200 ms timer task, and stopRefresh cancels it and resets the
 * animation. Subclasses call initCommands before input arrives, because the state -1 key and tap
 * paths use commands in their menu branches without a null check.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class CanvasScreen implements ActionListener, EventListener {
	protected ItemStrip menu;
	/**
	 * Y where the menu area starts; setHeaderImage and setTitleBounds recompute it and also resize
	 * the menu so it ends above the soft key area.
	 */
	protected int contentTop;
	protected DownloadThread downloadThread;
	protected HttpDownloader httpDownloader;
	protected CommandBar commands, secondaryCommands, popupCommands;
	private WrappedTextItem messageBox = null;
	protected int startState, state;
	protected Image headerImage;
	private int headerHeight;
	private boolean hasHeader;
	protected String title;
	protected int titleFont;
	protected Bounds titleBounds;
	protected boolean showTitleBar;
	protected int titleColor;
	protected int borderColor, accentColor;
	/**
	 * paint draws the title only while this is true, and only setTitle sets it, so a screen that
	 * never calls setTitle shows no title.
	 */
	private boolean titleDirty;
	private boolean hasPendingRedraw;
	protected Image backgroundImage;
	protected int backgroundColor;
	protected boolean needsRedraw;
	private RefreshTask refreshTask;
	private Timer refreshTimer;
	protected Image overlayImage;
	protected boolean overlayDrawn;
	private int dotWidth, dotHeight, dotGap;
	private boolean dotsLaidOut;
	/**
	 * activeDot is the dot painted lit on the next drawOverlay call; it wraps back to 0 once it
	 * reaches dotCount.
	 */
	private int activeDot, dotCount;
	private int dotsX, dotsY;
	private int dotOffColor, dotOnColor;
	private String popupTitle;
	private String popupText;
	private int popupHeadingColor, popupTextColor, popupFontIndex;
	private int popupBorderColor, popupBackColor, popupHeadingBackColor, popupLineColor;
	private Bounds popupBounds;

	public CanvasScreen() {
		contentTop = 0;
		// The menu spans from contentTop down to the canvas height less rightSoftKeyHeight, so a
		// header or title set later must shrink it again.
		menu = new ItemStrip(
				new Bounds(
						UiTheme.borderWidth,
						contentTop,
						UiTheme.screenWidth,
						GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight - contentTop),
				0);
		downloadThread = null;
		httpDownloader = null;
		commands = null;
		secondaryCommands = null;
		popupCommands = null;
		startState = -1;
		state = -1;
		headerHeight = 25;
		hasHeader = false;
		title = null;
		titleFont = UiTheme.headerFontSize;
		titleBounds = new Bounds(0, UiTheme.rowHeight, UiTheme.screenWidth, UiTheme.leftSoftKeyHeight);
		showTitleBar = true;
		titleColor = UiTheme.headerTextColor;
		borderColor = 0;
		accentColor = 0;
		titleDirty = false;
		hasPendingRedraw = false;
		backgroundColor = UiTheme.applicationBackgroundColor;
		needsRedraw = true;
		refreshTask = null;
		refreshTimer = null;
		overlayImage = null;
		overlayDrawn = false;
		dotWidth = 15;
		dotHeight = dotWidth;
		dotGap = 5;
		dotsLaidOut = false;
		activeDot = 0;
		dotCount = 5;
		// Centers the dot row: 5 dots 15 wide with 4 gaps of 5 make a row 95 wide, so on a
		// 240-pixel screen dotsX is 120 - 47 = 73.
		dotsX = ((UiTheme.screenWidth / 2) - (((dotWidth * dotCount) + (dotGap * (dotCount - 1))) / 2));
		dotsY = ((GameManager.getInstance().getCanvas().getHeight() / 2) - (dotHeight / 2));
		dotOffColor = 0;
		dotOnColor = UiTheme.paletteColor;
		popupHeadingColor = UiTheme.popUpMessageHeadingColor;
		popupTextColor = UiTheme.popUpMessageTextColor;
		popupFontIndex = UiTheme.popupFontIndex;
		popupBorderColor = UiTheme.barFontSize;
		popupBackColor = UiTheme.popUpMessageBackgroundColor;
		popupHeadingBackColor = UiTheme.popUpMessageHeadingBackgroundColor;
		popupLineColor = UiTheme.popUpMessageLineColor;
		popupBounds = new Bounds(0, UiTheme.halfScreenHeight, UiTheme.fullWidth, UiTheme.centerOffsetY);
	}
	public abstract void onEnter(int mode);
	public void onData(byte[] byteArray) {}
	public void onEvent(int eventId, Object data) {}
	public void onFailure(int methodId) {}
	public void onFault(int methodId, Hashtable fault) {}
	protected abstract boolean onPointerPressed(int x, int y);
	/**
	 * Ends the progress animation: cancels the task and the timer, drops the download references,
	 * and clears overlayDrawn and activeDot so the next overlay starts by repainting the dimming
	 * layer and lighting the first dot.
	 */
	public final void stopRefresh() {
		if (refreshTask != null) refreshTask.cancel();
		refreshTask = null;
		httpDownloader = null;
		downloadThread = null;
		overlayDrawn = false;
		activeDot = 0;
		stopRefreshTimer();
	}
	public final void stopRefreshTimer() {
		if (refreshTimer != null) refreshTimer.cancel();
		refreshTimer = null;
	}
	/**
	 * Mode 1 forces the overlay to be drawn again and, when GameManager.config is set, steps
	 * AppResources.selectedIndex to the next news item with wraparound (with 3 items, index 2
	 * becomes 0). Any mode is then stored and a repaint is requested.
	 */
	public final void setState(int mode) {
		if (mode == 1) {
			overlayDrawn = false;
			if (GameManager.config != null) {
				AppResources.selectedIndex++;
				if (AppResources.selectedIndex >= AppResources.newsItems.size()) {
					AppResources.selectedIndex = 0;
				}
			}
		}
		state = mode;
		GameManager.getInstance().refresh();
	}
	public void onProgress(int loaded, int total) {}
	public void onCommand(String action) {}
	protected abstract boolean onKeyAction(int keyCode, int repeatCount);
	protected abstract void drawContent(Graphics g);
	protected final void setHeaderImage(Image image) {
		hasHeader = true;
		headerImage = image;
		// Content starts 2 pixels below the header: a 30-pixel image puts the menu at y 32, and
		// the menu height shrinks by the same amount.
		contentTop = headerImage.getHeight() + 2;
		menu.getBounds().y = contentTop;
		menu.getBounds().height = GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight - contentTop;
	}
	protected void drawTitle(Graphics g) {
		if (showTitleBar) {
			g.setColor(0);
			g.fillRect(titleBounds.x, titleBounds.y, titleBounds.width, titleBounds.height);
		}
		g.setColor(titleColor);
		Font fontPaint = FontCache.getFont(titleFont);
		g.setFont(fontPaint);
		// Centers the text vertically in the band: a 20-pixel band with a 14-pixel font draws at
		// titleBounds.y + 3, and 4 pixels in from the left edge.
		g.drawString(title, titleBounds.x + 4, titleBounds.y + ((titleBounds.height / 2) - (fontPaint.getHeight() / 2)), 0);
	}
	protected final void setTitle(String title) {
		this.title = title;
		titleDirty = true;
	}
	protected final void setTitleBounds(Bounds bounds) {
		titleBounds = bounds;
		// Same 2-pixel gap as for a header image, measured from the bottom of the new title band.
		contentTop = titleBounds.y + titleBounds.height + 2;
		menu.getBounds().y = contentTop;
		menu.getBounds().height = GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight - contentTop;
	}
	public final void hideTitleBar(boolean b) { showTitleBar = false; }
	protected void drawBackground(Graphics g) {
		if (backgroundImage != null) g.drawImage(backgroundImage, 0, 0, 0);
		else {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
		}
	}
	protected final void setBackgroundColor(int color) {
		backgroundColor = color;
	}
	protected final void setBackgroundImage(Image image) {
		backgroundImage = image;
		needsRedraw = true;
	}
	public final void setDirty(boolean body) {needsRedraw = true;}
	/**
	 * paint calls this in states 1 and 2, and each call advances the dots one step. The dimming
	 * image is drawn once until stopRefresh clears overlayDrawn, and the unlit row is drawn once
	 * per screen. After that, the previously lit dot is repainted unlit and the next one is lit.
	 * Trace: activeDot 0 lights dot 0; at 1 it unlights dot 0 and lights dot 1; at 5 it unlights
	 * dot 4, resets to 0 and lights dot 0 again.
	 */
	protected void drawOverlay(Graphics g) {
		if (!overlayDrawn) {
			if (overlayImage == null) {
				buildOverlay(0x000000);
			}
			g.drawImage(overlayImage, 0, 0, 0);
			overlayDrawn = true;
		}
		if (!dotsLaidOut) {
			g.setColor(dotOffColor);
			for (int i = 0; i < dotCount; i++) {
				g.fillRect(dotsX, dotsY, dotWidth, dotHeight);
				dotsX = (dotsX + dotWidth + dotGap);
			}
			// The loop moved dotsX across the row, so it is reset to the row start that the
			// lit-dot offsets below are measured from.
			dotsX = ((UiTheme.screenWidth / 2) - (((dotWidth * dotCount) + (dotGap * (dotCount - 1))) / 2));
			dotsLaidOut = true;
		}
		if ((activeDot > 0) && (activeDot < dotCount)) {
			g.setColor(dotOffColor);
			g.fillRect(dotsX + (((dotWidth + dotGap)) * (activeDot - 1)), dotsY, dotWidth, dotHeight);
		} else if (activeDot == dotCount) {
			activeDot = 0;
			g.setColor(dotOffColor);
			g.fillRect(dotsX + (((dotWidth + dotGap)) * (dotCount - 1)), dotsY, dotWidth, dotHeight);
		}
		g.setColor(dotOnColor);
		g.fillRect(dotsX + (((dotWidth + dotGap)) * activeDot), dotsY, dotWidth, dotHeight);
		activeDot++;
	}
	/**
	 * Builds a full-canvas image of one color with alpha 0x88 (136 of 255, a little over half
	 * opaque), so drawing it darkens whatever is already on screen. The alpha byte is OR-ed into
	 * each pixel, and createRGBImage with processAlpha true keeps that translucency.
	 */
	protected final void buildOverlay(int color) {
		Image overlay = null;
		overlay = Image.createImage(GameManager.getInstance().getCanvas().getWidth(), GameManager.getInstance().getCanvas().getHeight());
		Graphics g = overlay.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, GameManager.getInstance().getCanvas().getWidth(), GameManager.getInstance().getCanvas().getHeight());
		int[] rgbData = new int[overlay.getWidth() * overlay.getHeight()];
		overlay.getRGB(rgbData, 0, overlay.getWidth(), 0, 0, overlay.getWidth(), overlay.getHeight());
		for (int i = 0; i < rgbData.length; i++) {
			rgbData[i] = (0x88 << 24) | color;
		}
		overlayImage = Image.createRGBImage(rgbData, GameManager.getInstance().getCanvas().getWidth(), GameManager.getInstance().getCanvas().getHeight(), true);
	}
	protected final void setPopupText(String title, String text) {
		popupTitle = title;
		popupText = text;
	    // The text box starts below the heading band (font height + 2), its line and a small gap:
	    // a popup at y 100 with a 16-pixel font gives 122. The box height is the popup height less
	    // the heading.
	    int i = popupBounds.y + 1 + FontCache.getFont(popupFontIndex).getHeight() + 5;
	    int j = popupBounds.height - (FontCache.getFont(popupFontIndex).getHeight() + 4);
		messageBox = new WrappedTextItem(null, popupText, 0, (byte) 1, i, j);
		messageBox.setHighlightColor(popupTextColor);
	}

	/**
	 * Order matters. Background, header, title and menu are painted first and only in state -1.
	 * Then the state's own layer, then the matching command bar, and finally, in state -1, the
	 * subclass content, so it sits above the bar.
	 */
	public final void paint(Graphics g) {
		if (needsRedraw) if (!overlayDrawn) if (state == -1) {
			drawBackground(g);
		}
		if (hasHeader) if (state == -1) {
			if (headerImage != null) {
				g.drawImage(headerImage, 0, 0, 0);
			} else {
				g.fillRect(0, 0, GameManager.getInstance().getCanvas().getWidth(), headerHeight);
			}
		}
		if (titleDirty) if (state == -1) {
			drawTitle(g);
		}
		if (menu != null) if (state == -1) {
			menu.paint(g);
		}
		if ((state == 1) || (state == 2)) {
			drawOverlay(g);
		} else if (state == 0) {
			stopRefresh();
		} else {
			stopRefresh();
			drawContent(g);
		}
		if (state == -1) {
			if (commands != null) commands.paint(g);
		} else if ((state == 1) || (state == 2)) {
			if (secondaryCommands != null) secondaryCommands.paint(g);
		} else if ((state == 0) || (state == 3)) {
			// Popup frame: a filled box, a heading band one font height plus 2 tall, and a line
			// under it. The title is centered on popupBounds.width: a width of 240 and a title 80
			// wide start the title at x 80.
			g.setColor(popupBackColor);
			g.fillRect(popupBounds.x, popupBounds.y, popupBounds.width, popupBounds.height);
			g.setColor(popupHeadingBackColor);
			g.fillRect(popupBounds.x, popupBounds.y, popupBounds.width, FontCache.getFont(popupFontIndex).getHeight() + 2);
			g.setColor(popupLineColor);
			g.drawLine(popupBounds.x, popupBounds.y + FontCache.getFont(popupFontIndex).getHeight() + 2, popupBounds.width, popupBounds.y + FontCache.getFont(popupFontIndex).getHeight() + 2);
			g.setColor(popupHeadingColor);
			g.setFont(FontCache.getFont(popupFontIndex));
			g.drawString(popupTitle, (popupBounds.width / 2) - (FontCache.getFont(popupFontIndex).stringWidth(popupTitle) / 2), popupBounds.y + 1, 0);
			g.setColor(popupTextColor);
			// Exceptions from the text box are dropped, so the popup command bar below still gets
			// painted.
			try {
				if (messageBox != null) messageBox.paint(g);
			} catch (Exception e) {/*ignore*/}
			if (popupCommands != null) {
				popupCommands.paint(g);
			}
		}
		if (state == -1) {
			drawContent(g);
		}
	}
	public final boolean keyPressed(int keyCode, int repeatCount) {
		// In states 1 and 2, while the secondary bar's menu is closed, only key codes -6 and -7
		// reach it; once it is open it gets every key. Every path returns true.
		if ((state == 1) || (state == 2)) {
			if (secondaryCommands != null) {
				if (!secondaryCommands.isVisible()) {
					switch(keyCode) {
					case -7:
					case -6:
						secondaryCommands.handleKey(keyCode, repeatCount);
					}
				} else {
					secondaryCommands.handleKey(keyCode, repeatCount);
				}
			}
		} else if ((state == 0) || (state == 3)) {
			if (popupCommands != null) {
				// With the popup bar closed, -5, -6 and -7 go to the bar and every other key goes
				// to the message box.
				if (!popupCommands.isVisible()) {
	                switch(keyCode) {
					case -7:
					case -6:
					case -5:
						popupCommands.handleKey(keyCode, repeatCount);
						break;
					default:
						if (messageBox != null) {
							messageBox.handleKey(keyCode, repeatCount);
						}
	                }
				} else {
					popupCommands.handleKey(keyCode, repeatCount);
				}
			}
		} else if (state == -1) {
			// The item strip sees keys first; the command bar gets a key only if the strip does
			// not consume it and the key is -6 or -7.
			if (menu != null && menu.getItems().size() > 0) {
				if (!commands.isVisible()) {
					if (!menu.handleKey(keyCode, repeatCount)) {
	                    switch(keyCode) {
						case -7:
						case -6:
							commands.handleKey(keyCode, repeatCount);
	                    }
					}
				} else {
					commands.handleKey(keyCode, repeatCount);
				}
			} else if (commands != null) {
				commands.handleKey(keyCode, repeatCount);
			}
			// onKeyAction runs whenever commands exists and its menu is closed after the key,
			// including keys the item strip already used.
			if (commands != null) if (!commands.isVisible()) {
				onKeyAction(keyCode, repeatCount);
			}
		}
		return true;
	}
	/**
	 * Taps go to the command bars through handlePointer. State 2 does not forward taps, unlike
	 * keyPressed.
	 */
	public final boolean pointerPressed(int x, int y) {
		if (state == 1) {
			if (secondaryCommands != null) {
				if (!secondaryCommands.isVisible()) {
					secondaryCommands.handlePointer(x, y);
				} else {
					secondaryCommands.handlePointer(x, y);
				}
			}
		} else if ((state == 0) || (state == 3)) {
			if (popupCommands != null) {
				if (!popupCommands.isVisible()) {
	                popupCommands.handlePointer(x, y);
					if (messageBox != null) messageBox.handlePointer(x, y);
				} else {
					popupCommands.handlePointer(x, y);
				}
			}
		} else if (state == -1) {
			// When a menu is present, taps go to the command bar whether or not it is open; the
			// menu itself gets no tap here.
			if (menu != null) {
				if (!commands.isVisible()) {
					commands.handlePointer(x, y);
				} else {
					commands.handlePointer(x, y);
				}
			} else if (commands != null) if (commands.isVisible()) {
				commands.handlePointer(x, y);
			}
			// The subclass gets the tap only if the command bar is still closed after handling it.
			if (commands != null) if(!commands.isVisible()) {
				onPointerPressed(x, y);
			}
		}
		return true;
	}
	/**
	 * Empties the menu and clears its selection; pause only deselects, and stop selects again.
	 */
	public void start() {
		if (menu != null) {
			menu.deselect();
			menu.clear();
		}
	}
	public void pause() {
		if (menu != null) menu.deselect();
	}
	public void stop() {
		if (menu != null) menu.select();
	}
	/**
	 * Creates the timer lazily and schedules at most one RefreshTask, first run after 200 ms and
	 * then every 200 ms. A second call while the task exists does nothing until stopRefresh clears
	 * it.
	 */
	public final void startRefresh() {
		if (refreshTimer == null) refreshTimer = new Timer();
		if (refreshTask == null) {
			refreshTask = new RefreshTask(this);
			refreshTimer.schedule(refreshTask, 200, 200);
		}
	}
	/**
	 * Returns to the normal view and stops the animation; unlike setState, it does not request a
	 * repaint.
	 */
	protected void resetState() {
		state = -1;
		stopRefresh();
	}
	public final int getState() {
		return state;
	}
	public final int getStartState() {
		return startState;
	}
	/**
	 * Each bar is created only when absent, so repeated calls keep the existing bars and their
	 * labels.
	 */
	public void initCommands() {
		if (commands == null) commands = new CommandBar(this);
		if (secondaryCommands == null) secondaryCommands = new CommandBar(this);
		if (popupCommands == null) popupCommands = new CommandBar(this);
	}
	/**
	 * Needs initCommands to have run, because commands is used directly.
	 */
	public final void addOption(String title, int index) {
		commands.setLabel(title, index);
	}
}

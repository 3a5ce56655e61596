/*
 * A loading panel that shows a title, a box holding an image fetched on a background thread, and
 * wrapped body text beside or below the box, with an animation in the box until the image arrives.
 * The constructor and layout() compute every coordinate once from the bounds, anchors and fonts,
 * and wrap long text into line vectors. paint() only reads those stored positions. handleKey()
 * shifts them together to scroll. startLoading() runs run() on a new thread, which scales the
 * result into maxWidth by maxHeight, sets loaded, and asks GameManager to refresh so the next
 * paint stops the animation and draws the image.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoPanel extends Widget
	implements Runnable {
	private String title;
	private int titleColor;
	private Font titleFont;
	private int titleLineHeight;
	private int titleX;
	private int titleY;
	private int titleWidth;
	/**
	 * Height of the title block: one title line, or the line height times the number of wrapped
	 * title lines; body text placed under the title is offset by this.
	 */
	private int textBlockHeight;
	/**
	 * Fetched or placeholder image; it is drawn only once loaded is true.
	 */
	private Image image;
	private int borderColor;
	/**
	 * Passed to ImageUtil.fetchImage as the image source; it is never drawn.
	 */
	private String text;
	/**
	 * Top-left of the image box as placed by layout(); the image, icon and body-wrap boundary are
	 * measured from here.
	 */
	private int boxContentX;
	private int boxContentY;
	private int boxWidth;
	private int boxHeight;
	/**
	 * Body text drawn in the body font; when too wide it is wrapped into bodyLines by layout().
	 */
	private String subtitle;
	private int subtitleColor;
	private Font bodyFont;
	private int bodyLineHeight;
	private int bodyX;
	private int bodyY;
	private int backgroundColor;
	private boolean drawBackground;
	private int padding;
	private int margin;
	/**
	 * Pixels moved per scroll key press; equal to one body line height.
	 */
	private int scrollStep;
	private int anchor;
	private int textAlign;
	private int iconAnchor;
	private Thread worker;
	/**
	 * Bottom edge of the laid-out text in panel coordinates; scrolling is enabled only when it
	 * exceeds bounds.height.
	 */
	private int scrollHeight;
	/**
	 * Zero or negative: total pixels the content has been moved up by handleKey().
	 */
	private int scrollOffset;
	private Image upArrow;
	private Image downArrow;
	private int arrowWidth;
	private int arrowHeight;
	/**
	 * Frame of the box drawn behind the loading animation; it moves with boxContentY when
	 * scrolling and is recentred separately by update(Bounds).
	 */
	private int boxX;
	private int boxY;
	/**
	 * When true, the box, frame and icon stay fixed while only the text scrolls, and the text is
	 * clipped to the area under the box.
	 */
	private boolean belowImage;
	/**
	 * Read by run() after the fetch returns: it picks the placeholder image and keeps loaded
	 * false.
	 */
	private boolean loadCancelled;
	private Image icon;
	private int iconAlign;
	private int iconX;
	private int iconY;
	private int iconWidth;
	private int iconHeight;
	private int sourceWidth;
	private int sourceHeight;
	private int scaledWidth;
	private int scaledHeight;
	/**
	 * Limit for the box size and for scaled images; layout() copies these into boxWidth and
	 * boxHeight.
	 */
	private int maxWidth;
	private int maxHeight;
	private boolean dirty;
	private boolean loaded;
	/**
	 * Horizontal strip of equal square frames from ImageCache; when absent, spinnerMode draws dots
	 * instead.
	 */
	private Image progressStrip;
	private int frameHeight;
	private int frameCount;
	private int frameWidth;
	private int frameIndex;
	private int frameX;
	private int frameY;
	/**
	 * True when no strip image exists, so paint() draws frameCount dots and highlights the one at
	 * frameIndex.
	 */
	private boolean spinnerMode;
	private int frameGap;
	private int dimDotColor;
	private int highlightColor;
	/**
	 * Zero means not yet stamped; paint() stamps it and the dot animation clears it after each
	 * advance.
	 */
	private long lastFrameTime;
	/**
	 * Null or empty unless the title needed wrapping; paint() then draws these lines instead of
	 * title.
	 */
	private Vector titleLines;
	/**
	 * Wrapped lines of subtitle; left null when the subtitle fits on one line.
	 */
	private Vector bodyLines;

	/**
	 * The panel starts focused, with the box at the size limit. Anchor 20 is always used. Whether
	 * a title and subtitle are given decides the icon anchor and text alignment passed to
	 * layout(). Any exception thrown by layout() is swallowed, so a partly laid-out panel can
	 * still be painted.
	 */
	public InfoPanel(String title, String text, String subtitle, Bounds bounds) {
		super();
		this.titleColor = UiTheme.orangeColor;
		this.titleFont = FontCache.getFont(UiTheme.listFontSize);
		this.titleLineHeight = UiTheme.listFontHeightValue;
		this.image = null;
		this.borderColor = UiTheme.yellowColor;
		this.text = null;
		this.subtitle = null;
		this.subtitleColor = UiTheme.whiteTextColor;
		this.bodyFont = FontCache.getFont(UiTheme.comboFontSize);
		this.bodyLineHeight = UiTheme.comboFontHeight;
		this.backgroundColor = UiTheme.greenColor;
		this.drawBackground = true;
		this.padding = 5;
		this.margin = 4;
		this.scrollStep = this.bodyLineHeight;
		this.upArrow = ImageCache.getImage(20);
		this.downArrow = ImageCache.getImage(21);
		this.arrowWidth = this.upArrow.getWidth();
		this.arrowHeight = this.upArrow.getHeight();
		this.belowImage = false;
		this.loadCancelled = false;
		this.icon = null;
		this.maxWidth = 100;
		this.maxHeight = 100;
		this.dirty = false;
		this.loaded = false;
		this.frameIndex = 0;
		this.frameGap = 5;
		this.dimDotColor = 0;
		this.highlightColor = 16752851;
		this.title = null;
		this.bounds = bounds;
		this.scrollOffset = 0;
		if (title != null) {
			this.title = title;
			this.iconAnchor = 53;
		} else {
			this.iconAnchor = 50;
		}

		this.text = text;
		this.anchor = 20;
		if (subtitle != null) {
			this.subtitle = subtitle;
			this.textAlign = 12;
		} else {
			this.textAlign = 10;
		}

		this.loaded = false;
		try {
			this.layout(this.iconAnchor, this.anchor, this.textAlign);
		} catch (final Exception e) {

		}

		super.setFocused(true);
	}

	/**
	 * Draws in a fixed order: background, box, and the animation frame if not loaded. Then come
	 * the image, icon, scroll arrows, title and body, so text lands on top of the box. The clip is
	 * narrowed horizontally to the bounds and restored to that on exit; the frame clip set for the
	 * animation is undone before the image is drawn.
	 */
	public final void paint(Graphics g) {
		g.getClipX();
		int clipY = g.getClipY();
		g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// Stamps the start of the current dot animation step; it is cleared again once a step has
		// advanced.
		if (this.lastFrameTime == 0L) {
			this.lastFrameTime = System.currentTimeMillis();
		}

		g.setClip(this.bounds.x, clipY, this.bounds.width, clipHeight);
		if (this.drawBackground) {
			g.setColor(this.backgroundColor);
			g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
		}

		g.setFont(this.titleFont);
		Graphics canvas = g;
		InfoPanel item = this;
		int innerClipX = canvas.getClipX();
		int innerClipY = canvas.getClipY();
		int innerClipWidth = canvas.getClipWidth();
		int innerClipHeight = canvas.getClipHeight();
		int drawX;
		int drawY;
		if (!item.spinnerMode) {
			canvas.setColor(0);
			canvas.fillRect(item.boxX, item.boxY, item.boxWidth, item.boxHeight);
			canvas.setColor(item.borderColor);
			canvas.drawRect(item.boxX - 1, item.boxY - 1, item.boxWidth + 1, item.boxHeight + 1);
			if (!item.loaded) {
				// Wraps the index back to the first frame after the last one has been shown.
				if (item.frameIndex > item.frameCount - 1) {
					item.frameIndex = 0;
				}

				// show one frame of the horizontal strip through a frame-sized clip
				canvas.setClip(item.frameX, innerClipY, item.frameWidth, innerClipHeight);
				// Shifting the strip left by whole frames puts the wanted frame under the clip;
				// with 16-pixel frames, frameIndex 2 draws the strip at frameX - 32 so the third
				// frame shows.
				drawX = item.frameX - item.frameWidth * item.frameIndex;
				drawY = item.frameY;
				canvas.drawImage(item.progressStrip, drawX, drawY, 0);
				// Advances one frame per paint, so the strip animates at the repaint rate.
				item.frameIndex++;
			}
		} else {
			canvas.setColor(UiTheme.whiteColor);
			canvas.fillRect(item.boxX, item.boxY, item.boxWidth, item.boxHeight);
			canvas.setColor(item.borderColor);
			canvas.drawRect(item.boxX - 1, item.boxY - 1, item.boxWidth + 1, item.boxHeight + 1);
			if (!item.loaded) {
				// Dot mode: the clip covers the whole dot row with one extra slot of room.
				canvas.setClip(item.frameX, item.frameY, (item.frameWidth + item.frameGap) * (item.frameCount + 1), item.frameHeight);
				canvas.setColor(item.dimDotColor);

				// Paints every dot in the dim colour, moving frameX along by one dot plus gap each
				// time; frameX is recomputed right after.
				for (int dot = 0; dot < item.frameCount; ++dot) {

					canvas.fillRect(item.frameX, item.frameY, item.frameWidth, item.frameHeight);
					item.frameX += item.frameWidth + item.frameGap;
				}

				// Restores frameX to the row start used by layout(); with 9-pixel dots, a gap of 5
				// and 3 dots this is boxContentX + 50 - 21 for a 100-wide box.
				item.frameX = item.boxContentX + item.boxWidth / 2 - (item.frameWidth + item.frameGap) * item.frameCount / 2;
				// Repaints the previously highlighted dot dim; when the index has run past the
				// last dot, it resets to 0 and dims the last dot.
				if (item.frameIndex > 0 && item.frameIndex < item.frameCount) {
					canvas.setColor(item.dimDotColor);
					canvas.fillRect(item.frameX + (item.frameWidth + item.frameGap) * (item.frameIndex - 1), item.frameY, item.frameWidth, item.frameHeight);
				} else if (item.frameIndex == item.frameCount) {
					item.frameIndex = 0;
					canvas.setColor(item.dimDotColor);
					canvas.fillRect(item.frameX + (item.frameWidth + item.frameGap) * (item.frameCount - 1), item.frameY, item.frameWidth, item.frameHeight);
				}

				canvas.setColor(item.highlightColor);
				// Highlights the dot at frameIndex, one pixel smaller than a full dot.
				drawX = item.frameX + (item.frameWidth + item.frameGap) * item.frameIndex;
				drawY = item.frameY;
				canvas.fillRect(drawX, drawY, item.frameWidth - 1, item.frameHeight - 1);
				long now = System.currentTimeMillis();
				// Moves to the next dot at most once per 150 ms. Clearing the stamp makes the next
				// paint restart the timer.
				if (now - item.lastFrameTime > 150L) {
					++item.frameIndex;
					item.lastFrameTime = 0L;
				}
			}
		}

		g.setClip(innerClipX, innerClipY, innerClipWidth, innerClipHeight);
		// Below-image mode widens the clip back to the full panel height so the image box is not
		// cut by the frame clip.
		if (this.belowImage) {
			g.setClip(this.bounds.x, clipY, this.bounds.width, clipHeight);
		}

		if (this.image != null && this.loaded) {
			// An image at least the limit in both dimensions is drawn at the box corner. Anything
			// smaller is centred: a 100x50 image in a 100x100 box gets drawY = boxContentY + 25.
			if (this.image.getHeight() >= this.maxHeight && this.image.getWidth() >= this.maxWidth) {
				if (this.image.getHeight() >= this.maxHeight) {
					g.drawImage(this.image, this.boxContentX, this.boxContentY, 0);
				}
			} else {
				drawX = this.boxContentX + (this.boxWidth / 2 - this.image.getWidth() / 2);
				drawY = this.boxContentY + (this.boxHeight / 2 - this.image.getHeight() / 2);
				g.drawImage(this.image, drawX, drawY, 0);
			}
		}

		if (this.icon != null) {
			g.drawImage(this.icon, this.iconX, this.iconY, 0);
		}

		// Arrows appear only when the content is taller than the panel. Up shows once scrolled
		// (offset below zero). Down shows while the content bottom plus offset is still past the
		// panel bottom, the same test handleKey() uses before moving.
		if (this.scrollHeight > this.bounds.height) {
			if (!this.belowImage) {
				if (this.scrollOffset < 0) {
					g.drawImage(this.upArrow, this.bounds.width - this.arrowWidth - this.margin, this.bounds.y + this.padding, 0);
				}

				if (this.scrollHeight + this.scrollOffset > this.bounds.y + this.bounds.height) {
					g.drawImage(this.downArrow, this.bounds.width - this.arrowWidth - this.margin, this.bounds.y + this.bounds.height - this.arrowHeight - this.padding, 0);
				}
			} else {
				if (this.scrollOffset < 0) {
					// In below-image mode the up arrow sits under the fixed image box rather than
					// at the top of the panel.
					g.drawImage(this.upArrow, this.bounds.width - this.arrowWidth - this.margin, this.bounds.y + this.padding + this.boxContentY + this.boxHeight, 0);
				}

				if (this.scrollHeight + this.scrollOffset > this.bounds.y + this.bounds.height) {
					g.drawImage(this.downArrow, this.bounds.width - this.arrowWidth - this.margin, this.bounds.y + this.bounds.height - this.arrowHeight - this.padding, 0);
				}
			}
		}

		if (!this.belowImage) {
			g.setClip(this.bounds.x, clipY, this.bounds.width, clipHeight);
		} else {
			// Text is clipped to the strip under the box, so scrolled lines disappear under the
			// image area instead of overlapping it.
			g.setClip(this.bounds.x, this.boxContentY + this.boxHeight + this.padding, this.bounds.width, this.bounds.height - (this.boxContentY + this.boxHeight + this.padding));
		}

		int index;
		// Wrapped title lines are stacked one title line height apart; otherwise the title is
		// drawn as a single string.
		if (this.titleLines != null && this.titleLines.size() > 0) {
			drawX = this.titleX;
			drawY = this.titleY;
			g.setColor(this.titleColor);

			for (index = 0; index < this.titleLines.size(); ++index) {
				String line = (String) this.titleLines.elementAt(index);
				g.drawString(line, drawX, drawY, 0);
				drawY += this.titleLineHeight;
			}
		} else if (this.title != null) {
			g.setColor(this.titleColor);
			g.drawString(this.title, this.titleX, this.titleY, 0);
		}

		g.setFont(this.bodyFont);
		if (this.bodyLines != null && this.bodyLines.size() > 0) {
			drawX = this.bodyX;
			drawY = this.bodyY;
			g.setColor(this.subtitleColor);

			for (index = 0; index < this.bodyLines.size(); ++index) {
				String line = (String) this.bodyLines.elementAt(index);
				g.drawString(line, drawX, drawY, 0);
				drawY += this.bodyLineHeight;
				// Once a line ends below the box, later lines start at the left margin, which
				// matches the full-width lines the wrapper produced after the indented part.
				if (drawY > this.boxContentY + this.boxHeight) {
					drawX = this.bounds.x + this.margin;
				}
			}
		} else if (this.subtitle != null) {
			g.setColor(this.subtitleColor);
			g.drawString(this.subtitle, this.bodyX, this.bodyY, 0);
		}

		g.setClip(this.bounds.x, clipY, this.bounds.width, clipHeight);
	}

	/**
	 * Each call clears the cancel flag and icon and starts a fresh worker thread running run(). If
	 * loaded is already true, run() does nothing, so update() must reset it before reloading.
	 */
	public final void startLoading() {
		this.loadCancelled = false;
		this.icon = null;
		this.worker = new Thread(this);
		this.worker.start();
	}

	/**
	 * Only sets the flag: a fetch in progress keeps going, and run() reads the flag after it
	 * returns to choose the placeholder and leave loaded false. It has no effect once loaded is
	 * true.
	 */
	public final void cancelLoading() {
		try {
			if (!this.loaded) {
				this.loadCancelled = true;
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Clears title, image, source text, wrapped lines and loaded so the panel can load again;
	 * subtitle, the layout coordinates and scroll position are kept.
	 */
	public final void update() {
		this.title = null;
		this.image = null;
		this.text = null;
		this.title = null;
		this.loaded = false;
		if (this.bodyLines != null) {
			this.bodyLines.removeAllElements();
		}

		if (this.titleLines != null) {
			this.titleLines.removeAllElements();
		}

		if (this.worker != null) {
			this.worker = null;
		}

	}

	/**
	 * Takes the icon's size and places it with alignment 40 through layoutIcon(); paint() draws it
	 * whenever it is set.
	 */
	public final void setIcon(Image icon, int alignment) {
		this.icon = icon;
		this.iconWidth = icon.getWidth();
		this.iconHeight = icon.getHeight();
		this.iconAlign = 40;
		this.layoutIcon();
	}

	/**
	 * Positions the icon for four alignment values; any other value leaves iconX and iconY as they
	 * were. Value 40 puts it at the bottom-right inside the box frame, based on boxX/boxY and the
	 * size limit.
	 */
	private void layoutIcon() {
		switch (this.iconAlign) {
			case 20:
				this.iconX = this.boxContentX + this.margin;
				this.iconY = this.boxContentY + this.padding;
				break;
			case 24:
				this.iconX = this.boxContentX + this.boxWidth - this.iconWidth - this.margin;
				this.iconY = this.boxContentY + this.padding;
				break;
			case 36:
				this.iconX = this.boxContentX + this.margin;
				this.iconY = this.boxContentY + this.boxHeight - this.iconHeight - this.padding;
				break;
			case 40:
				this.iconX = this.boxX + this.maxWidth - this.iconWidth;
				this.iconY = this.boxY + this.maxHeight - this.iconHeight;
		}

	}

	/**
	 * Key -2 moves content up and key -1 moves it back, each by scrollStep, returning true only
	 * when something moved. With a 200-high panel at y 0, scrollHeight 260 and step 20, three
	 * presses reach offset -60, where 260 - 60 is no longer above 200 and the key is refused.
	 */
	public final boolean handleKey(int keyCode, int arg) {
		switch (keyCode) {
			case -2:
				if (this.scrollHeight > this.bounds.height) {
					if (this.scrollHeight + this.scrollOffset > this.bounds.y + this.bounds.height) {
						this.titleY -= this.scrollStep;
						this.bodyY -= this.scrollStep;
						// In below-image mode the box, animation and icon stay put and only title
						// and body move.
						if (!this.belowImage) {
							this.boxContentY -= this.scrollStep;
							this.boxY -= this.scrollStep;
							this.frameY -= this.scrollStep;
							if (this.icon != null) {
								this.iconY -= this.scrollStep;
							}
						}

						this.scrollOffset -= this.scrollStep;
						return true;
					}

					return false;
				}
				break;
			case -1:
				if (this.scrollHeight > this.bounds.height) {
					if (this.scrollOffset < 0) {
						this.titleY += this.scrollStep;
						this.bodyY += this.scrollStep;
						if (!this.belowImage) {
							this.boxContentY += this.scrollStep;
							this.boxY += this.scrollStep;
							this.frameY += this.scrollStep;
							if (this.icon != null) {
								this.iconY += this.scrollStep;
							}
						}

						this.scrollOffset += this.scrollStep;
						return true;
					}

					return false;
				}
		}

		return false;
	}

	/**
	 * Pointer input is never consumed.
	 */
	public final boolean handlePointer(int x, int y) {
		return false;
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	/**
	 * Picks box, title and body positions from anchor (where the box sits) and iconAnchor (where
	 * the title sits relative to it). textAlign chooses body beside or under the box. It also sets
	 * the body wrap width and the indent region next to the box, then wraps the body, places the
	 * icon and sets up the animation. Combinations with no matching case leave earlier coordinates
	 * in place, so boxContentY stays as before for anchors that do not set it.
	 */
	public final void layout(int iconAnchor, int anchor, int textAlign) {
		int indentWidth = 0;
		int indentHeight = 0;
		int wrapWidth = this.bounds.width;
		int availableHeight = 0;
		this.iconAnchor = iconAnchor;
		this.anchor = anchor;
		this.textAlign = textAlign;
		this.boxWidth = this.maxWidth;
		this.boxHeight = this.maxHeight;
		if (this.title != null) {
			this.titleWidth = this.titleFont.stringWidth(this.title);
			this.titleLineHeight = this.titleFont.getHeight();
		}

		if (this.subtitle != null) {
			this.bodyLineHeight = this.bodyFont.getHeight();
		}

		// Single-line height by default; the branches that wrap the title replace it with the full
		// wrapped height.
		this.textBlockHeight = this.titleLineHeight;
		switch (this.anchor) {
			case 3:
				this.boxContentX = this.bounds.width / 2 - this.boxWidth / 2;
				this.boxContentY = this.bounds.height / 2 - this.boxHeight / 2;
				switch (this.iconAnchor) {
					case 53:
						this.titleX = this.bounds.width / 2 - this.titleWidth / 2;
						this.titleY = this.boxContentY - this.titleLineHeight - this.padding;
						if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 54:
						this.titleX = this.bounds.width / 2 - this.titleWidth / 2;
						this.titleY = this.boxContentY + this.boxHeight + this.padding;
						if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.titleY + this.titleLineHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
					default:
						if (this.title != null) {

						}
				}
			// The case above has no break at its end, so it continues into this default; both end
			// the switch without more work.
			default:
				break;
			case 6:
				this.boxContentX = this.bounds.x + this.margin;
				this.boxContentY = this.bounds.height / 2 - this.boxHeight / 2;
				switch (this.iconAnchor) {
					case 52:
						this.titleX = this.boxContentX + this.boxWidth + this.margin;
						this.titleY = this.boxContentY;
						if (this.textAlign == 12) {
							this.bodyX = this.titleX;
							this.bodyY = this.titleY + this.titleLineHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = this.boxHeight - this.titleLineHeight;
						} else if (this.textAlign == 13) {
							this.bodyX = this.boxContentX;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 53:
						this.titleX = this.boxContentX;
						this.titleY = this.boxContentY - this.titleLineHeight - this.padding;
						if (this.textAlign == 12) {
							this.bodyX = this.boxContentX + this.boxWidth + this.margin;
							this.bodyY = this.boxContentY;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = this.boxHeight;
						} else if (this.textAlign == 13) {
							this.bodyX = this.boxContentX;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 54:
						this.titleX = this.boxContentX;
						this.titleY = this.boxContentY + this.boxHeight + this.padding;
						if (this.textAlign == 13) {
							this.bodyX = this.titleX;
							this.bodyY = this.titleY + this.titleLineHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					default:
						if (this.title != null) {

						}
				}
				break;
			case 10:
				this.boxContentX = this.bounds.width - this.boxWidth - this.margin;
				this.boxContentY = this.bounds.height / 2 - this.boxHeight / 2;
				switch (this.iconAnchor) {
					case 51:
						this.titleX = this.bounds.x + this.margin;
						this.titleY = this.boxContentY;
						if (this.textAlign == 11) {
							this.bodyX = this.titleX;
							this.bodyY = this.titleY + this.titleLineHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.boxWidth;
							indentHeight = this.boxHeight - this.titleLineHeight;
						} else if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 53:
						this.titleX = this.bounds.width - this.titleWidth - this.margin;
						this.titleY = this.boxContentY - this.titleLineHeight - this.padding;
						if (this.textAlign == 11) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.boxContentY;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.boxWidth;
							indentHeight = this.boxHeight;
						} else if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 54:
						this.titleX = this.bounds.width - this.titleWidth - this.margin;
						this.titleY = this.boxContentY + this.boxHeight + this.padding;
						if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.titleY + this.titleLineHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					default:
						if (this.title != null) {

						}
				}
				break;
			case 17:
				this.boxContentX = this.bounds.width / 2 - this.boxWidth / 2;
				switch (this.iconAnchor) {
					case 53:
						this.titleX = this.bounds.width / 2 - this.titleWidth / 2;
						this.titleY = this.bounds.y + this.padding;
						this.boxContentY = this.titleY + this.titleLineHeight + this.padding;
						if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 54:
						this.boxContentY = this.bounds.y + this.padding;
						this.titleX = this.bounds.x + this.margin;
						this.titleY = this.boxContentY + this.boxHeight + this.padding;
						if (this.titleWidth > this.bounds.width - this.titleX) {
							// Wraps the title only when it would pass the right edge, and grows
							// the title block so the body starts under every title line.
							this.titleLines = TextWrapper.wrapText(this.title, this.bounds.width - this.titleX, this.titleFont);
							this.textBlockHeight = this.titleLineHeight * this.titleLines.size();
						}

						if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.titleY + this.textBlockHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
							// Only this branch and the one in case 20/53 set a starting
							// scrollHeight; the wrapper later adds the height of every body line
							// to it.
							availableHeight = this.bounds.height - this.bodyY;
							this.scrollHeight = this.bodyY;
						} else if (this.subtitle != null) {

						}
						break;
					default:
						if (this.title != null) {

						}
				}
				break;
			case 20:
				this.boxContentX = this.bounds.x + this.margin;
				switch (this.iconAnchor) {
					case 52:
						this.titleX = this.boxContentX + this.boxWidth + this.margin;
						this.titleY = this.bounds.y + this.padding;
						this.boxContentY = this.titleY;
						if (this.textAlign == 12) {
							this.bodyX = this.titleX;
							// Title and body share the column to the right of the box. The indent
							// height is what is left of the box height after the title, so only
							// lines level with the box are narrowed.
							this.bodyY = this.titleY + this.textBlockHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = this.boxHeight - this.textBlockHeight;
						} else if (this.textAlign == 13) {
							this.bodyX = this.boxContentX;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 53:
						this.titleX = this.bounds.x + this.margin;
						this.titleY = this.bounds.y + this.padding;
						if (this.titleWidth > this.bounds.width - this.titleX) {
							this.titleLines = TextWrapper.wrapText(this.title, this.bounds.width - this.titleX, this.titleFont);
							this.textBlockHeight = this.titleLineHeight * this.titleLines.size();
						}

						// The box sits under the possibly wrapped title, so its top depends on how
						// many title lines were produced.
						this.boxContentY = this.titleY + this.textBlockHeight + this.padding;
						if (this.textAlign == 12) {
							this.bodyX = this.boxContentX + this.boxWidth + this.margin;
							this.bodyY = this.boxContentY;
							// This is the constructor's layout when a title and subtitle are
							// given: body beside the box, narrowed for the box height, then full
							// width below it.
							wrapWidth = this.bounds.width - this.bounds.x - this.margin;
							indentWidth = this.bodyX;
							indentHeight = this.boxHeight;
							availableHeight = this.bounds.height - this.textBlockHeight;
							this.scrollHeight = this.bodyY;
						} else if (this.textAlign == 13) {
							this.bodyX = this.boxContentX;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 54:
						this.boxContentY = this.bounds.y + this.padding;
						this.titleX = this.boxContentX;
						this.titleY = this.boxContentY + this.boxHeight + this.padding;
						if (this.textAlign == 13) {
							this.bodyX = this.boxContentX;
							this.bodyY = this.titleY + this.textBlockHeight + this.padding;
							wrapWidth = this.bounds.width;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					default:
						if (this.title != null) {

						}
				}
				break;
			case 24:
				this.boxContentX = this.bounds.width - this.boxWidth - this.margin;
				switch (this.iconAnchor) {
					case 51:
						this.titleX = this.bounds.x + this.margin;
						this.titleY = this.bounds.y + this.padding;
						this.boxContentY = this.titleY;
						if (this.textAlign == 11) {
							this.bodyX = this.titleX;
							this.bodyY = this.titleY + this.titleLineHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.boxWidth;
							indentHeight = this.boxHeight - this.titleLineHeight;
						} else if (this.textAlign == 13) {
							this.bodyX = this.titleX;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 53:
						this.titleX = this.bounds.width - this.titleWidth - this.margin;
						this.titleY = this.bounds.y + this.padding;
						this.boxContentY = this.titleY + this.titleLineHeight + this.padding;
						if (this.textAlign == 11) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.boxContentY;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.boxWidth;
							indentHeight = this.boxHeight;
						} else if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.boxContentY + this.boxHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					case 54:
						this.boxContentY = this.bounds.y + this.padding;
						this.titleX = this.bounds.width - this.titleWidth - this.margin;
						this.titleY = this.boxContentY + this.boxHeight + this.padding;
						if (this.textAlign == 13) {
							this.bodyX = this.bounds.x + this.margin;
							this.bodyY = this.titleY + this.titleLineHeight + this.padding;
							wrapWidth = this.bounds.width - this.bounds.x;
							indentWidth = this.bodyX;
							indentHeight = 0;
						} else if (this.subtitle != null) {

						}
						break;
					default:
						if (this.title != null) {

						}
				}
				break;
			case 33:
				this.boxContentX = this.bounds.width / 2 - this.boxWidth / 2;
				this.boxContentY = this.bounds.height - this.boxHeight - this.padding;
				switch (this.iconAnchor) {
					case 53:
						this.titleX = this.bounds.width / 2 - this.titleWidth / 2;
						this.titleY = this.boxContentY - this.titleLineHeight - this.padding;
					default:
				}
				break;
			case 40:
				this.boxContentX = this.bounds.width - this.boxWidth - this.margin;
				this.boxContentY = this.bounds.height - this.boxHeight - this.padding;
				switch (this.iconAnchor) {
					case 53:
						this.titleX = this.bounds.width - this.titleWidth - this.margin;
						this.titleY = this.boxContentY - this.titleLineHeight - this.padding;
						if (this.textAlign == 10) {

						}
						break;
					default:
						if (this.title != null) {

						}
				}
				break;
			case 36:
				this.boxContentX = this.bounds.x + this.margin;
				this.boxContentY = this.bounds.height - this.boxHeight - this.padding;
				switch (this.iconAnchor) {
					case 53:
						this.titleX = this.bounds.x + this.margin;
						this.titleY = this.boxContentY - this.titleLineHeight - this.padding;
						if (this.textAlign == 10) {

						}
						break;
					default:
						if (this.title != null) {

						}
				}
		}

		int visibleLines = availableHeight / this.bodyFont.getHeight();
		// Wraps only when the body is wider than the space right of bodyX minus an arrow's width;
		// otherwise bodyLines stays null and paint() draws the subtitle as one string.
		if (this.subtitle != null && this.bodyFont.stringWidth(this.subtitle) > this.bounds.width - this.bodyX - this.arrowWidth) {
			String source = this.subtitle;
			Font font = this.bodyFont;
			// Room is kept for the scroll arrows on every wrapped line.
			int fullWidth = wrapWidth - this.arrowWidth;
			Vector lines = new Vector();
			int length = source.length();
			int start = 0;
			StringBuffer buffer = new StringBuffer();
			int lineHeight = font.getHeight();
			int usedHeight = 0;
			// lines next to the box are narrower until the indented height is used up
			int lineWidth = fullWidth - indentWidth;

			wrap:
			while (true) {
				// After a box's height of lines has been emitted, lines go back to full width;
				// usedHeight only grows when an indent height was set.
				if (usedHeight > indentHeight) {
					lineWidth = fullWidth;
				}

				// Each pass adds the next word with its trailing space to the buffer. It stops
				// once a line is emitted, and the outer loop then resumes from start with the
				// narrowed or full line width.
				for (int pos = start; pos <= length; ++pos) {

					int space;
					// No space remains: the tail is joined to the buffer, or put on its own line
					// if together they would be too wide. The result is stored and the scroll
					// height grows by one body line per wrapped line.
					if ((space = source.indexOf(32, start)) == -1) {
						if (font.stringWidth(new StringBuffer().append(buffer.toString()).append(source.substring(start, length)).toString()) >= lineWidth) {
							lines.addElement(buffer.toString());
							lines.addElement(source.substring(start, length));
						} else {
							buffer.append(source.substring(start, length));
							lines.addElement(buffer.toString());
						}

						this.bodyLines = lines;
						this.scrollHeight += this.bodyLineHeight * this.bodyLines.size();
						break wrap;
					}

					buffer.append(source.substring(start, space + 1));
					int newline = buffer.toString().indexOf("\n", 0);
					int width = font.stringWidth(buffer.toString());
					// An explicit newline ends the line at that point. If the text before it is
					// already too wide, it is cut at its last space instead.
					if (newline != -1) {
						String head = buffer.toString().substring(0, newline);
						if (font.stringWidth(head) >= lineWidth) {
							int cut;
							if ((cut = head.lastIndexOf(32, head.length())) != -1) {
								lines.addElement(head.substring(0, cut));
							}

							buffer.delete(0, cut + 1);
							start = space + 1;
							if (indentHeight != 0) {
								usedHeight += lineHeight;
							}
						} else {
							lines.addElement(head);
							buffer.delete(0, newline + 1);
							start = space + 1;
						}
						break;
					} else if (width >= lineWidth) {
						int cut;
						// The search starts before the trailing space, so it finds the space
						// before the word just added. The line ends there and that word is carried
						// over to start the next line. If the buffer holds a single word, a line
						// of one space is emitted and the word stays in the buffer.
						if ((cut = buffer.toString().lastIndexOf(32, buffer.length() - 2)) == -1) {
							lines.addElement(" ");
						} else {
							lines.addElement(buffer.toString().substring(0, cut));
						}

						buffer.delete(0, cut + 1);
						start = space + 1;
						if (indentHeight != 0) {
							usedHeight += lineHeight;
						}
						break;
					} else {
						start = space + 1;
					}
				}
			}
		}

		this.layoutIcon();
		Image strip = ImageCache.getImage(26);
		this.progressStrip = strip;
		// The strip's frames are squares, so frameCount is width divided by height: a 96x16 strip
		// gives 6 frames of 16 pixels, centred in the box at boxContentX + boxWidth/2 - 8.
		if (strip == null) {
			// no strip image: fall back to a row of dots
			this.spinnerMode = true;
			this.frameWidth = 9;
			this.frameHeight = this.frameWidth;
			this.frameCount = 3;
			this.frameIndex = 0;
			this.frameX = this.boxContentX + this.boxWidth / 2 - (this.frameWidth + this.frameGap) * this.frameCount / 2;
			this.frameY = this.boxContentY + this.boxHeight / 2 - this.frameHeight / 2;
		} else {
			this.spinnerMode = false;
			this.frameIndex = 0;
			this.frameHeight = this.progressStrip.getHeight();
			this.frameCount = this.progressStrip.getWidth() / this.frameHeight;
			this.frameWidth = this.progressStrip.getWidth() / this.frameCount;
			this.frameX = this.boxContentX + this.boxWidth / 2 - this.frameWidth / 2;
			this.frameY = this.boxContentY + this.boxHeight / 2 - this.frameHeight / 2;
		}

		// The frame rectangle starts at the box position; the two pairs diverge only through
		// update(Bounds).
		this.boxX = this.boxContentX;
		this.boxY = this.boxContentY;
	}

	/**
	 * Runs on the worker thread. It fetches the image from text. On failure it uses one of two
	 * cached placeholders, chosen by loadCancelled, scaled to the limit. loaded is set only if not
	 * cancelled, and GameManager is asked to refresh so the next paint shows the result.
	 */
	public final void run() {
		if (!this.loaded) {
			this.image = ImageUtil.fetchImage(this.text);
			if (this.image == null) {
				if (!this.loadCancelled) {
					this.image = ImageCache.getImage(17);
				} else {
					this.image = ImageCache.getImage(19);
				}

				this.image = ImageUtil.scaleImage(this.image, this.maxWidth, this.maxHeight);
			} else {
				this.sourceWidth = this.image.getWidth();
				this.sourceHeight = this.image.getHeight();
				// Fits an oversized image inside the limit, keeping its proportions where
				// possible. At 100x100, 300x150 gives height 150*100/300 = 50, so 100x50. 150x300
				// gives height 200, too tall, so width 150*100/300 = 50 and the result is 50x100.
				// Anything still over both limits is forced to 100x100.
				if (this.sourceWidth > this.maxWidth || this.sourceHeight > this.maxHeight) {
					this.scaledHeight = this.sourceHeight * this.maxWidth / this.sourceWidth;
					if (this.scaledHeight <= this.maxHeight) {
						this.scaledWidth = this.maxWidth;
					} else {
						this.scaledWidth = this.sourceWidth * this.maxHeight / this.sourceHeight;
						if (this.scaledWidth <= this.maxWidth) {
							this.scaledHeight = this.maxHeight;
						} else {
							this.scaledWidth = this.maxWidth;
							this.scaledHeight = this.maxHeight;
						}
					}

					this.image = ImageUtil.scaleImage(this.image, this.scaledWidth, this.scaledHeight);
				}
			}

			if (!this.loadCancelled) {
				this.loaded = true;
			}

			this.worker = null;
			GameManager.getInstance().refresh();
		}
	}

	/**
	 * Marks the panel so the next update(Bounds) repositions its parts for the new bounds.
	 */
	public final void markDirty(boolean value) {
		this.dirty = true;
	}

	/**
	 * Sets the image and box size limit used by the next layout() and by run() when scaling.
	 */
	public final void setImageLimit(int width, int height) {
		this.maxWidth = 200;
		this.maxHeight = 150;
	}

	/**
	 * Always stores the new bounds. Only when dirty does it re-place the parts in a vertical
	 * stack: box centred horizontally, title under the box, and body under the title block.
	 * Scrolling is also reset to the top, but scrollHeight and the wrapped lines are not
	 * recomputed.
	 */
	public final void update(Bounds bounds) {
		this.bounds = bounds;
		if (this.dirty) {
			if (this.title != null) {
				this.titleX = this.bounds.x + this.margin;
				this.titleY = this.boxContentY + this.boxHeight + this.padding;
			}

			if (this.image != null) {
				this.boxContentX = this.bounds.x + (this.bounds.width / 2 - this.boxWidth / 2);
			}

			if (this.subtitle != null) {
				this.bodyX = this.bounds.x + this.margin;
				this.bodyY = this.titleY + this.textBlockHeight + this.padding;
			}

			this.scrollOffset = 0;
			this.frameX = this.bounds.x + this.boxContentX + this.boxWidth / 2 - this.frameWidth / 2;
			this.boxX = this.bounds.x + (this.bounds.width / 2 - this.boxWidth / 2);
		}

	}

	/**
	 * Turns off the background fill in paint(), leaving whatever was drawn beneath the panel
	 * visible.
	 */
	public final void hideBackground(boolean value) {
		this.drawBackground = false;
	}

	/**
	 * Switches to below-image mode for painting and scrolling; it takes effect on the next paint
	 * or key press.
	 */
	public final void setBelowImage(boolean value) {
		this.belowImage = true;
	}
}

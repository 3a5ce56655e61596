/*
 * A widget that draws a bubble holding either text, an icon beside text, or a lone icon, and
 * drives its motion from a timer. show picks one of these layouts, computes the start positions
 * and wraps long text into lines, then creates the timer and a MarqueeTask built around this
 * bubble if they do not already exist. paint draws the background, icons and text from those
 * fields, and update cancels the timer and clears the content. Package-level static accessors
 * expose and adjust the position, line and scroll fields to code outside the class.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MarqueeBubble extends Widget{
	/**
	 * Set to 2 by show and never changed elsewhere here; it is read only through getState.
	 */
	private int state;

	/**
	 * the timer object, created in show and set to null in update.
	 */
	private Timer timer;

	/** the task scheduled on the timer */
	private MarqueeTask scrollTask;
	/**
	 * The period on which this task will be run.
	 */
	private long scrollPeriod = 70;

	/** set to the current time when a text-only bubble is shown */
	private long scrollStart;

	/** when a text-only bubble's text last moved */
	private long lastScroll;

	private boolean scrolling = false;

	private int scrollStep = 10;


	private ActionListener owner;
	private String text;
	private Image topIcon = null;
	private Image leftIcon = null;
	private int textX;
	private int textY;
	private int lineY;
	private int iconX;
	private int iconY;
	private int font = UiTheme.progressFontSize;
	private int textColor = 0;
	private int bgColor = UiTheme.videoTextColor;
	private int iconBgColor = UiTheme.videoBarColor;
	private int lineCount;
	/**
	 * 0 for text without an icon and 2 for an icon with text; show copies it into lineCount, so it
	 * also limits how many wrapped lines are drawn.
	 */
	private int mode;
	private Image cachedImage = null;
	private Vector lines ;
	private int gap = 5;
	private int textWidth;
	private int boundWidth;
	
	public MarqueeBubble(ActionListener owner, Bounds bounds)  {
		this.owner = owner;
		this.bounds = bounds;
		// The bubble is resized to fit two text lines plus 10 pixels, whatever height was passed
		// in; a font 12 pixels high gives 34.
		bounds.height = (FontCache.getFont(font).getHeight() << 1) + 10;
		setFocused(false);
	}

	public final void show(Image icon, String text, int position,
								int width) {
		state = 2;
		boundWidth = width;
		// A non-null icon with text puts the icon on the left; a non-null icon alone becomes
		// topIcon; no icon means text only.
		if (icon != null) {
			if(text != null){
				mode = 2;
				topIcon = null;
				leftIcon = icon;
				this.text = text;
				iconX = bounds.x + 2;
				iconY = bounds.y + (bounds.height / 2)
						- (leftIcon.getHeight() / 2);
				textX = iconX + leftIcon.getWidth() + gap;
				// The text's top edge starts at the bubble's bottom edge, below the filled area,
				// because drawString is called with anchor 0, meaning top-left.
				textY = bounds.y + bounds.height;
				// Space from the text start to the bubble's right edge; with bounds.x 0, width
				// 200, iconX 2, a 20-pixel icon and a gap of 5, textX is 27 and textWidth 173.
				textWidth = bounds.x + bounds.width - textX;
				if(FontCache.getFont(font)
						.stringWidth(text) > textWidth){
					lines = TextWrapper.wrapText(text, textWidth, FontCache.getFont(font));
				}

			} else {
				leftIcon = null;
				this.text = null;
				topIcon = icon;
				// The lone icon starts at the bubble's right edge, which lies outside the
				// horizontal clip that paint sets. This branch leaves mode as the previous call
				// set it.
				iconX = bounds.x + bounds.width ;
				iconY = bounds.y + (bounds.height / 2)
						- (topIcon.getHeight() / 2);
			}
		} else {
			mode = 0;
			leftIcon = null;
			this.text = text;
			textX = bounds.x + 5;
			textY = bounds.y + bounds.height ;
			textWidth = bounds.x + bounds.width - textX;
			if(FontCache.getFont(font)
					.stringWidth(text) > textWidth){
				lines = TextWrapper.wrapText(text, textWidth, FontCache.getFont(font));
			}
			// Only the text-only layout records a start time for getScrollStart.
			scrollStart = System.currentTimeMillis();
		}
		if(lines != null){
			// With mode 2 at most the first two wrapped lines are drawn, matching the two-line
			// height set in the constructor; with mode 0 every wrapped line is drawn.
			lineCount = mode;
			if(lineCount == 0)
				lineCount = lines.size();
		}

		scrolling = false;
		// A cancelled Timer cannot take new tasks, so update nulls both fields and the next show
		// builds a fresh timer and task, scheduled every scrollPeriod milliseconds after an equal
		// delay.
		if (timer == null) {
			timer = new Timer();
		}
		if (scrollTask == null) {
			scrollTask = new MarqueeTask(this);
			timer.schedule(scrollTask, scrollPeriod, scrollPeriod);
			
		}
	}

	public final void setVisible(boolean b) {
		super.visible = b;
	}

	protected final void paint(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		// Only the horizontal clip is narrowed to the bubble; the caller's vertical clip is kept,
		// and the whole clip is restored at the end.
		g.setClip(bounds.x, clipY, bounds.width, clipHeight);
		g.setColor(bgColor);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		if (leftIcon != null) {
			g.setColor(iconBgColor);
			// The shaded icon panel spans from the left edge to 2 pixels past the icon: with iconX
			// 2 pixels in and a 20-pixel icon it is 24 pixels wide.
			g.fillRect(bounds.x, bounds.y, iconX - bounds.x + leftIcon.getWidth() + 2, bounds.height);
			g.drawImage(leftIcon, iconX, iconY, 0);
		}
		if (topIcon != null) {
			g.drawImage(topIcon, iconX, iconY, 0);
		}
		
		final Image cloud = ImageCache.getImage(15);
		g.drawImage(cloud,bounds.x, bounds.y, 0);
		g.setColor(textColor);
		g.setFont(FontCache.getFont(font));
		
		if (this.text != null) {
			if(FontCache.getFont(font)
					.stringWidth(this.text) > textWidth){
				// The wrapped branch is chosen by the same width test show used to build lines, so
				// lines is filled whenever this loop runs; each line after the first sits
				// progressLabelHeight below the previous one.
				for(int i = 0; i < lineCount; i++){
					if(i == 0){
						g.drawString((String)lines.elementAt(i),
								textX, textY, 0);	
						lineY = textY + UiTheme.progressLabelHeight;
					} else {
						g.drawString((String)lines.elementAt(i),
								textX, lineY, 0);
						lineY += UiTheme.progressLabelHeight;
					}
				}
			} else {
				g.drawString(this.text, textX, textY, 0);
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	protected final boolean handleKey(int keyCode, int repeatCount) {
		return false;
	}

	protected final boolean handlePointer(int x, int y) {
		return false;
	}

	protected final void update() {
		this.text = null;
		cachedImage = null;
		topIcon = null;
		leftIcon = null;
		if (lines != null) {
			lines.removeAllElements();
		}
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		if (timer != null) {
			// Both the task and the timer are cancelled and dropped, so no further runs hold on to
			// the cleared content.
			timer.cancel();
			timer = null;
		}
	}

	static int getState(MarqueeBubble bubble) {
		return bubble.state;
	}

	static String getText(MarqueeBubble bubble) {
		return bubble.text;
	}

	static Image getLeftIcon(MarqueeBubble bubble) {
		return bubble.leftIcon;
	}

	static Image getTopIcon(MarqueeBubble bubble) {
		return bubble.topIcon;
	}

	static ActionListener getOwner(MarqueeBubble bubble) {
		return bubble.owner;
	}

	static int getFont(MarqueeBubble bubble) {
		return bubble.font;
	}

	static int getTextX(MarqueeBubble bubble) {
		return bubble.textX;
	}

	static int getTextY(MarqueeBubble bubble) {
		return bubble.textY;
	}

	static int getTextWidth(MarqueeBubble bubble) {
		return bubble.textWidth;
	}

	static int getIconX(MarqueeBubble bubble) {
		return bubble.iconX;
	}

	static int getLineCount(MarqueeBubble bubble) {
		return bubble.lineCount;
	}

	static int getBoundWidth(MarqueeBubble bubble) {
		return bubble.boundWidth;
	}

	static int getScrollStep(MarqueeBubble bubble) {
		return bubble.scrollStep;
	}

	static long getScrollStart(MarqueeBubble bubble) {
		return bubble.scrollStart;
	}

	/**
	 * Both getScrollPeriod and setScrollPeriod work on lastScroll, not on scrollPeriod.
	 */
	static long getScrollPeriod(MarqueeBubble bubble) {
		return bubble.lastScroll;
	}

	static boolean isScrolling(MarqueeBubble bubble) {
		return bubble.scrolling;
	}

	/**
	 * Each mutator stores the new value and returns it.
	 */
	static int addTextX(MarqueeBubble bubble, int value) {
		return bubble.textX += value;
	}

	static int subtractTextX(MarqueeBubble bubble, int value) {
		return bubble.textX -= value;
	}

	static int setTextY(MarqueeBubble bubble, int value) {
		return bubble.textY = value;
	}

	static int subtractTextY(MarqueeBubble bubble, int value) {
		return bubble.textY -= value;
	}

	static int setIconX(MarqueeBubble bubble, int value) {
		return bubble.iconX = value;
	}

	static int moveIconLeft(MarqueeBubble bubble, int value) {
		return bubble.iconX -= value;
	}

	static int moveIconRight(MarqueeBubble bubble, int value) {
		return bubble.iconX += value;
	}

	static long setScrollStart(MarqueeBubble bubble, long value) {
		return bubble.scrollStart = value;
	}

	static long setScrollPeriod(MarqueeBubble bubble, long value) {
		return bubble.lastScroll = value;
	}

	static boolean setScrolling(MarqueeBubble bubble, boolean value) {
		return bubble.scrolling = value;
	}
}

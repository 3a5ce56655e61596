/*
 * Draws a button from fixed frame images and calls the listener with the button text when a select
 * key arrives. Its size comes from image 10 and its position is fixed at 5,5, so the x, y and
 * width arguments have no effect on layout. While visible, text too wide for the button scrolls
 * through a TextScroller; otherwise it is cut with an ellipsis or centred.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextButton extends Widget {
    private String text;
    private ActionListener listener;
    private int textHeight = UiTheme.progressFontHeight;
    private int textWidth;
    private int innerWidth;

    private TextScroller scroller;
    private int focusColor = 0x0;
    private int normalColor = UiTheme.progressLightColor;
    private boolean pressed = false;

    public TextButton(ActionListener listener, String text, int x, int y, int width) {
        this.setFocused(true);
        this.text = text;
        this.listener = listener;

        width = ImageCache.getImage(10).getWidth();
        textHeight = ImageCache.getImage(10).getHeight();
        // Leaves two pixels of margin on each side; text wider than this counts as overlong.
        innerWidth = width - 4;
        textWidth = FontCache.getFont(UiTheme.progressFontIndex).stringWidth(this.text);
        bounds = new Bounds(5, 5, width, textHeight);
        scroller = new TextScroller();
    }

    protected final void paint(Graphics g) {
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipWidth = g.getClipWidth();
        int prevClipHeight = g.getClipHeight();

        g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);

        // Both visible cases draw image 11, so pressed does not change the look; a hidden button
        // draws image 10.
        if (isVisible() && !pressed) {
            g.drawImage(ImageCache.getImage(11), bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
        } else if (isVisible() && pressed) {
            g.drawImage(ImageCache.getImage(11), bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
        } else if (!isVisible()) {
            g.drawImage(ImageCache.getImage(10), bounds.x, bounds.y, Graphics.LEFT | Graphics.TOP);
        }

        g.setFont(FontCache.getFont(UiTheme.progressFontIndex));

        // While visible, overlong text scrolls, clipped to innerWidth and drawn twice at startPos
        // and endPos; while hidden, it is cut with an ellipsis to the width minus 7, starting 2
        // pixels in.
        if (this.textWidth > innerWidth) {
            if (isVisible()) {
                g.setColor(focusColor);
                g.setClip(bounds.x, prevClipY, innerWidth, prevClipHeight);
                scroller.start(text, textWidth, new Bounds(bounds.x + 1, bounds.y + bounds.height / 2 - UiTheme.progressFontHeight / 2, bounds.width, bounds.height));
                g.drawString(text, scroller.startPos, bounds.y + bounds.height / 2 - UiTheme.progressFontHeight / 2, Graphics.LEFT | Graphics.TOP);
                g.drawString(text, scroller.endPos, bounds.y + bounds.height / 2 - UiTheme.progressFontHeight / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(normalColor);
                g.drawString(TextWrapper.truncateWithEllipsis(text, this.bounds.width - 7, UiTheme.progressFontIndex), bounds.x + 2, bounds.y + bounds.height / 2 - UiTheme.progressFontHeight / 2, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            if (isVisible()) {
                g.setColor(focusColor);
                // Centres the text: with a width of 80 and text 40 wide it starts at x + 40 - 20 =
                // x + 20.
                g.drawString(text, bounds.x + bounds.width / 2 - textWidth / 2, bounds.y + bounds.height / 2 - UiTheme.progressFontHeight / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(normalColor);
                g.drawString(text, bounds.x + bounds.width / 2 - textWidth / 2, bounds.y + bounds.height / 2 - UiTheme.progressFontHeight / 2, Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
    }

    /**
     * Hiding the button also stops its scroller.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            scroller.stop();
        }
    }

    protected final void update() {

    }

    protected final boolean handleKey(int keyCode, int gameAction) {
        // device-specific key codes
        if (keyCode == -5 || keyCode == -6) {
            // pressed is set here and never cleared, and the listener receives the button text as
            // its command.
            pressed = true;
            listener.onCommand(this.text);
            return true;
        }
        return false;
    }

    /**
     * Pointer input is never handled.
     */
    protected final boolean handlePointer(int x, int y) {
        return false;
    }
}

/*
 * Draws one list card: a frame image, a boxed icon on the left and text to its right, namely a
 * title wrapped to at most maxLines lines, then a subtitle or, in info mode, a numeric value held
 * in an OptionSelector, then a description. The description scrolls through a TextScroller while
 * the card is highlighted and is cut with an ellipsis otherwise. The icon box size lives in static
 * fields shared by every card, and paint uses the visible flag to pick highlighted images and
 * colors.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemCard extends Widget {
    private OptionSelector selector;
    private Image icon;

    private boolean showInfo = false;
    private Bounds frameBounds;

    private String title;
    private String subtitle;
    private String description;

    /**
     * Card height comes from frame image 13, and the icon box is square and 12 pixels shorter;
     * being static, these sizes are shared by every card.
     */
    private static int itemHeight = ImageCache.getImage(13).getHeight();
    public static int imageWidth = itemHeight - 12;
    private static int imageHeight = imageWidth;
    private int infoValue = 0;
    private int textX, textY;

    private TextScroller marquee;
    private int maxLines = 3;
    private Image badge = null;

    public ItemCard(Image icon, String title, String subtitle, String description, int height, int imageWidth, int textareaHeight, boolean info) {
        this.setFocused(true);
        this.marquee = new TextScroller();
        this.icon = icon;
        this.showInfo = info;
        this.title = title;
        if (subtitle != null) {
            if (showInfo) {
                // In info mode the subtitle must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException; the text itself is not kept.
                infoValue = Integer.parseInt(subtitle);
                // textX and textY are still 0 here, so the selector starts at the origin; its
                // bounds are only moved right before selector.paint.
                this.selector = new OptionSelector("", new Bounds(textX, textY, 10, 10), 10, infoValue, 0, false);
                // Rebuilds the shared static sizes from the rating and combo label heights plus
                // the selector height, with the icon box 4 pixels less than that height; this
                // changes the layout of every card, including ones already built.
                itemHeight = UiTheme.ratingLabelHeight + selector.getBounds().height + UiTheme.comboLabelHeight + 4;
                ItemCard.imageWidth = itemHeight - 4;

                imageHeight = ItemCard.imageWidth;
            } else {
                this.subtitle = subtitle;
            }
        }
        if (description != null)
            this.description = description;
        // The bare imageWidth here is the constructor argument, which shadows the static field, so
        // the frame's top edge is that argument plus 1; the width comes from frame image 13.
        this.frameBounds = new Bounds(5, imageWidth + 1, ImageCache.getImage(13).getWidth(), itemHeight + 4);
        // Text starts 10 pixels right of the icon box, using the static box width.
        textX = frameBounds.x + ItemCard.imageWidth + 2 + 8;
    }

    public final void paint(Graphics g) {
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipWidth = g.getClipWidth();
        int prevClipHeight = g.getClipHeight();

        // Keeps the caller's vertical clip but limits drawing horizontally to the frame; the saved
        // clip is restored at the end.
        g.setClip(frameBounds.x, prevClipY, frameBounds.width, prevClipHeight);

        if (isVisible()) {
            g.drawImage(ImageCache.getImage(14), frameBounds.x, frameBounds.y, Graphics.LEFT | Graphics.TOP);
            g.setColor(UiTheme.imageStringActiveColor);
        } else {
            g.drawImage(ImageCache.getImage(13), frameBounds.x, frameBounds.y, Graphics.LEFT | Graphics.TOP);
            g.setColor(UiTheme.imageString1Color);
        }

        // The badge sits 3 pixels inside the bottom-right corner, measured against image 13's
        // height rather than frameBounds.height.
        if (badge != null)
            g.drawImage(badge, frameBounds.x + frameBounds.width - badge.getWidth() - 3, frameBounds.y + ImageCache.getImage(13).getHeight() - badge.getHeight() - 3, Graphics.LEFT | Graphics.TOP);

        textY = 0;

        // Centres the icon box vertically: with itemHeight 60 and imageHeight 48 the box starts 30
        // - 24 = 6 pixels below the frame top.
        textY = frameBounds.y + itemHeight / 2 - (imageHeight / 2);
        g.setClip(frameBounds.x, prevClipY, frameBounds.width, prevClipHeight);

        if (this.showInfo) {
            g.drawRect(frameBounds.x + 5, textY, itemHeight - 5, itemHeight - 5);
        } else {
            g.drawRect(frameBounds.x + 5, textY, imageWidth + 1, imageHeight + 1);
        }

        // An icon at least as large as the box is drawn from its top-left corner; a smaller one
        // gets a black fill behind it and is centred, so a 20-pixel-wide icon in a 48-pixel box is
        // offset 24 - 10 = 14.
        if ((icon.getHeight() >= imageHeight) && (icon.getWidth() >= imageWidth)) {
            g.drawImage(icon, frameBounds.x + 6, textY + 1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setColor(0);
            g.fillRect(frameBounds.x + 6, textY + 1, imageWidth, imageHeight);
            g.drawImage(icon, frameBounds.x + 6 + (imageWidth / 2 - icon.getWidth() / 2), textY + 1 + (imageHeight / 2 - icon.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
        }

        if (isVisible()) {
            g.setColor(UiTheme.imageStringActiveColor);
        } else {
            g.setColor(UiTheme.imageString1Color);
        }
        // Narrows the clip to the text column so long strings stop short of the frame edge.
        g.setClip(textX, prevClipY, frameBounds.width - textX - 4, prevClipHeight);
        textY = frameBounds.y + 3;

        g.setFont(FontCache.getFont(UiTheme.ratingFontIndex));

        // A title wider than the column is wrapped and at most maxLines lines are drawn, each
        // moving the cursor down by the rating label height.
        if (FontCache.getFont(UiTheme.ratingFontIndex).stringWidth(this.title) > frameBounds.width - textX) {
            Vector lines;
            if ((lines = TextWrapper.wrapText(this.title, frameBounds.width - textX - 5, FontCache.getFont(UiTheme.ratingFontIndex))).size() > maxLines) {
                for (int i = 0; i < maxLines; i++) {
                    g.drawString((String) (lines.elementAt(i)),
                            textX,
                            textY, Graphics.LEFT | Graphics.TOP);
                    textY += UiTheme.ratingLabelHeight;
                }
            } else {
                for (int i = 0; i < lines.size(); i++) {
                    g.drawString((String) (lines.elementAt(i)),
                            textX,
                            textY, Graphics.LEFT | Graphics.TOP);
                    textY += UiTheme.ratingLabelHeight;
                }
            }
        } else {
            if (isVisible()) {
                g.setColor(UiTheme.imageStringActiveColor);
            } else {
                g.setColor(UiTheme.imageString1Color);
            }
            g.drawString(this.title,
                    textX,
                    textY, Graphics.LEFT | Graphics.TOP);
        }

        if (this.subtitle != null) {
            textY += UiTheme.ratingLabelHeight;
            if (showInfo) {
                selector.getBounds().x = textX;
                selector.getBounds().y = textY;
                selector.paint(g);
            } else {
                g.setClip(textX, prevClipY, frameBounds.width - textX - 4, prevClipHeight);
                g.setFont(FontCache.getFont(UiTheme.imageFontIndex));
                g.setColor(UiTheme.imageString2Color);

                // Subtitle wrapping has no line limit, so a long subtitle pushes the description
                // further down.
                if (FontCache.getFont(UiTheme.imageFontIndex).stringWidth(this.subtitle) > frameBounds.width - textX) {
                    Vector lines = TextWrapper.wrapText(this.subtitle, frameBounds.width - textX - 4, FontCache.getFont(UiTheme.imageFontIndex));
                    for (int i = 0; i < lines.size(); i++) {
                        g.drawString((String) (lines.elementAt(i)),
                                textX,
                                textY, Graphics.LEFT | Graphics.TOP);
                        textY += UiTheme.imageLabelHeight;
                    }
                } else {
                    if (isVisible()) {
                        g.setColor(UiTheme.imageStringActiveColor);
                    } else {
                        g.setColor(UiTheme.imageString2Color);
                    }
                    g.drawString(this.subtitle,
                            textX,
                            textY, Graphics.LEFT | Graphics.TOP);
                }
            }
        }

        if (description != null) {
            // The cursor step depends on the mode: the selector height in info mode, one image
            // label height otherwise.
            if (showInfo) {
                textY += selector.getBounds().height;
            } else {
                textY += UiTheme.imageLabelHeight;
            }
            g.setClip(textX, prevClipY, frameBounds.width - textX - 4, prevClipHeight);
            g.setFont(FontCache.getFont(UiTheme.comboFontIndex));
            // An overlong description scrolls only while the card is highlighted; it is drawn
            // twice, at the scroller's startPos and endPos, so the wrapped-around copy fills the
            // gap. Otherwise it is cut to the column with an ellipsis.
            if (FontCache.getFont(UiTheme.comboFontIndex).stringWidth(description) > frameBounds.width - textX) {
                if (isVisible()) {
                    g.setColor(UiTheme.imageStringActiveColor);
                    marquee.start(description, FontCache.getFont(UiTheme.comboFontIndex).stringWidth(description), new Bounds(textX, textY, frameBounds.width - (textX + 2), UiTheme.comboLabelHeight));
                    g.drawString(description, marquee.startPos, textY, Graphics.LEFT | Graphics.TOP);
                    g.drawString(description, marquee.endPos, textY, Graphics.LEFT | Graphics.TOP);
                } else {
                    String truc = TextWrapper.truncateWithEllipsis(description, frameBounds.width - textX - 4, UiTheme.comboFontIndex);
                    g.setColor(UiTheme.imageString3Color);
                    g.drawString(truc, textX, textY, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                if (isVisible()) {
                    g.setColor(UiTheme.imageStringActiveColor);
                } else {
                    g.setColor(UiTheme.imageString3Color);
                }
                g.drawString(description, textX, textY, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Restores the caller's clip so later widgets draw without the card's limits.
        g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
    }

    /**
     * Drops all content references and the scroller; after this call the card must not be painted
     * or hidden, since paint and setVisible use icon and marquee.
     */
    public final void update() {
        this.selector = null;
        this.title = null;
        this.subtitle = null;
        this.description = null;
        this.icon = null;
        marquee.stop();
        marquee = null;
    }

    /**
     * Ignores val and puts the title line limit back to 3.
     */
    public final void resetLines(int val) {
        maxLines = 3;
    }

    /**
     * Returns false for every key.
     */
    public final boolean handleKey(int key, int repeat) {
        return false;
    }

    /**
     * Shrinks an image larger than the icon box to fit, keeping its aspect ratio through an
     * integer percentage; smaller images are kept as given. For 200x100 with a 48-pixel box: val =
     * 200, height = 48*100/200 = 24, width = 24*200/100 = 48.
     */
    public final void setImage(Image image) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int newWidth = 0;
        int newHeight = 0;
        if ((imageWidth > ItemCard.imageWidth) || (imageHeight > ItemCard.imageHeight)) {
            if (imageWidth > imageHeight) {
                int val = imageWidth * 100 / imageHeight;
                newHeight = ItemCard.imageWidth * 100 / val;
                newWidth = newHeight * val / 100;
            } else if (imageHeight >= imageWidth) {
                int val = imageHeight * 100 / imageWidth;
                newWidth = ItemCard.imageHeight * 100 / val;
                newHeight = newWidth * val / 100;
            }
            image = ImageUtil.scaleImage(image, newWidth, newHeight);
        }
        this.icon = image;
    }

    /**
     * Hiding the card stops its description scroller.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            marquee.stop();
        }
    }

    public final Bounds getBounds() {
        return this.frameBounds;
    }

    /**
     * Hit test with all four frame edges inclusive.
     */
    public final boolean handlePointer(int x, int y) {
        return x >= frameBounds.x &&
                y >= frameBounds.y &&
                x <= frameBounds.x + frameBounds.width &&
                y <= frameBounds.y + frameBounds.height;
    }

    public final void setBadge(Image badge) {
        this.badge = badge;
    }

}

/*
 * Widget that draws an optional title above a block of text. In wrap mode 1 the text is split into
 * lines about the widget's width and shown a window of lines at a time. The constructor does all
 * the layout: it sets bounds from UiTheme, counts wrapped lines in one pass, fills the lines array
 * in a second pass with the same break rule, and sizes the visible window. paint draws the title
 * and the window from scrollOffset, and handleKey moves that window one line per key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WrappedTextItem extends Widget
{
    private String title;

    private String text;

    /**
     * As paint reads it: 0 is left, 1 centre, 2 right; any other value draws at x 0.
     */
    private int alignment;

    /**
     * Only mode 1 wraps and draws body text. Any other mode leaves lines null and lineCount 0, so
     * only the title is painted.
     */
    private byte wrapMode;

    private int spacing;

    /**
     * Number of lines drawn at once: how many rows fit below the title height, capped at
     * lineTotal.
     */
    private int visibleLines;

    private String[] lines;

    private int lineTotal;

    /**
     * Index in lines of the first drawn row; handleKey keeps it between 0 and lineTotal -
     * visibleLines.
     */
    private int scrollOffset;

    private int titleFont;

    private int textFont;

    private int titleHeight = UiTheme.labelHeight;

    /**
     * color and currentColor are working values that paint picks each time from the focus and
     * normal pairs below, for the body text and the title respectively.
     */
    private int color = UiTheme.textDefaultColor;

    private int focusColor = UiTheme.textDefaultColor;

    private int normalColor = UiTheme.textDefaultColor;

    private int currentColor = UiTheme.labelDefaultColor;

    private int focusTextColor = UiTheme.labelActiveColor;

    private int normalTextColor = UiTheme.labelActiveColor;

    private int lineCount = 0;

    public WrappedTextItem(String title, final String text, final int align,
            final byte mode, final int y, final int height)
    {
        // An empty title counts as none, so paint starts the text at the top instead of under a
        // blank title row.
        if (title != null && title.length() == 0)
        {
            title = null;
        }
        this.title = title;
        this.text = text;
        this.titleFont = UiTheme.labelFontIndex;
        this.textFont = UiTheme.labelFontSmall;
        this.alignment = align;
        this.wrapMode = mode;
        this.spacing = 2;
        if (this.bounds == null)
        {
            // The height + 4 set here is used only to size the visible window; the end of the
            // constructor replaces it with a height derived from the line count.
            this.bounds = new Bounds(UiTheme.lineSpacing, y, UiTheme.textWidth, height + 4);
        }
        else
        {
            this.bounds.x = UiTheme.lineSpacing;
            this.bounds.y = y;
            this.bounds.width = UiTheme.textWidth;
            this.bounds.height = height + 4;
        }
        if (this.wrapMode == 1)
        {
            this.lineCount = 0;
            int cursor = 0;
            int lineIndex = 0;
            final int length = this.text.length();
            FontCache.getFont(this.textFont).getHeight();
            // first pass counts the wrapped lines
            while (true)
            {
                if (FontCache.getFont(this.textFont).stringWidth(
                        this.text.substring(cursor, length)) <= this.bounds.width)
                {
                    this.text.substring(cursor, length);
                    ++this.lineCount;
                    // The array has exactly lineCount slots, so the second pass must break at the
                    // same places as the first; lineIndex indexes it directly.
                    this.lines = new String[this.lineCount];
                    int lineStart = 0;
                    // second pass stores the wrapped lines
                    while (true)
                    {
                        if (FontCache.getFont(this.textFont).stringWidth(
                                this.text.substring(lineStart, length)) <= this.bounds.width)
                        {
                            this.lines[lineIndex] = this.text.substring(lineStart, length);
                            this.lineTotal = this.lineCount;
                            // bounds.height here is still the passed height + 4. Example: height
                            // 96 + 4, title row 20 and font height 13 give (100 - 20) / 14 = 5
                            // visible lines, capped to 3 if only 3 lines exist.
                            this.visibleLines = (this.bounds.height - this.titleHeight) / (FontCache.getFont(
                                    this.textFont).getHeight() + 1);
                            this.scrollOffset = 0;
                            if (this.lineTotal < this.visibleLines)
                            {
                                this.visibleLines = this.lineTotal;
                            }
                            break;
                        }
                        // Unlike the first pass, this scan continues after a break, cutting
                        // further lines in one sweep; the outer loop then stores whatever
                        // remainder fits.
                        for (int i = lineStart; i <= length; ++i)
                        {
                            final String substring = this.text.substring(lineStart, i);
                            if (FontCache.getFont(this.textFont).stringWidth(substring) >= this.bounds.width)
                            {
                                final int space;
                                // Break rule: if the overflowing prefix is "to be or", the line is
                                // "to be" and the next starts at "or". A prefix with no space is
                                // cut whole, including the character that overflowed.
                                if ((space = substring.lastIndexOf(' ')) == -1)
                                {
                                    this.lines[lineIndex] = this.text.substring(lineStart, i);
                                    ++lineIndex;
                                    lineStart = i;
                                }
                                else
                                {
                                    this.lines[lineIndex] = this.text.substring(lineStart, lineStart + space);
                                    ++lineIndex;
                                    lineStart = lineStart + space + 1;
                                }
                            }
                        }
                    }
                    break;
                }
                // First-pass scan: grows a prefix from cursor until its width reaches
                // bounds.width, then counts one line and moves cursor past the break chosen by the
                // rule shown in the second pass.
                for (int i = cursor; i <= length; ++i)
                {
                    final String substring = this.text.substring(cursor, i);
                    if (FontCache.getFont(this.textFont).stringWidth(substring) >= this.bounds.width)
                    {
                        final int space;
                        if ((space = substring.lastIndexOf(' ')) == -1)
                        {
                            this.text.substring(cursor, i);
                            ++this.lineCount;
                            cursor = i;
                            break;
                        }
                        this.text.substring(cursor, cursor + space);
                        ++this.lineCount;
                        cursor = cursor + space + 1;
                        break;
                    }
                }
            }
        }
        // Final height is lineCount rows of font height + 1, plus the title row and spacing: 4
        // lines at font height 13, title 20 and spacing 2 give 4*14 + 20 + 2 = 78. In a non-wrap
        // mode only title and spacing remain.
        this.bounds.height = this.lineCount * (FontCache.getFont(
                this.textFont).getHeight() + 1) + this.titleHeight + this.spacing;
        super.setFocused(true);
    }

    public final void paint(final Graphics graphics)
    {
        int x = 0;
        // Anchor 20 used below is Graphics.TOP | LEFT, so each string's left edge sits at this x
        // for every alignment.
        if (this.alignment == 1)
            x = this.bounds.x + this.bounds.width / 2;
        else if (this.alignment == 0)
            x = this.bounds.x + 1;
        else if (this.alignment == 2)
            x = this.bounds.x + this.bounds.width - 1;
        // isVisible selects the focus colour pair, otherwise the normal pair; both are chosen
        // again on every paint.
        if (this.isVisible())
        {
            this.currentColor = this.focusTextColor;
            this.color = this.focusColor;
        }
        else
        {
            this.color = this.normalColor;
            this.currentColor = this.normalTextColor;
        }
        int textY;
        if (this.title != null)
        {
            graphics.setFont(FontCache.getFont(this.titleFont));
            graphics.setColor(this.currentColor);
            graphics.drawString(this.title, x, this.bounds.y + 2, 20);
            textY = this.bounds.y + this.spacing + UiTheme.labelHeight;
        }
        else
            textY = this.bounds.y + 2;
        if (this.wrapMode == 1)
        {
            graphics.setFont(FontCache.getFont(this.textFont));
            graphics.setColor(this.color);
            // Draws rows scrollOffset through scrollOffset + visibleLines - 1, each font height +
            // 1 apart.
            for (int i = 0; i < this.visibleLines; ++i)
                graphics.drawString(this.lines[i + this.scrollOffset], x, textY + i * (
                		1 + FontCache.getFont(this.textFont).getHeight()), 20);
        }
    }

    public final boolean handleKey(final int key, final int unused)
    {

        if (this.wrapMode == 1)
        {
            switch (key)
            {
             // Key -2 shows one more line further down and -1 one line back up; true is returned
             // only when scrollOffset changed.
             case -2:
                 if ((this.scrollOffset + this.visibleLines) < this.lineTotal)
                 {
                     this.scrollOffset++;
                     return true;
                 }
                 break;
             case -1:
                 if (this.scrollOffset > 0)
                 {
                     this.scrollOffset--;
                     return true;
                 }
                 break;
         }
        }
        return false;
    }

    public final boolean handlePointer(final int px, final int py)
    {
    	// Edges count as inside: a point is rejected only when strictly outside, so px equal to
    	// bounds.x + bounds.width still returns true.
    	boolean contains = true;
    	if (px < this.bounds.x)
            contains = false;

    	if (py < this.bounds.y)
            contains = false;

    	if (px > this.bounds.x + this.bounds.width)
            contains = false;

    	if (py > this.bounds.y + this.bounds.height)
    		contains = false;
    	if( contains )
			return true;
		else
			return false;
    }

    public final void update()
    {
        // Clears text, lines and bounds in place; nothing in this class rebuilds them, while paint
        // and handlePointer read bounds.
        this.title = null;
        this.text = null;
        this.lines = null;
        this.bounds = null;
    }

    /**
     * Sets only the normal body-text colour used when isVisible is false; the focused colour keeps
     * its default.
     */
    public final void setHighlightColor(final int normalColor)
    {
        this.normalColor = normalColor;
    }
}

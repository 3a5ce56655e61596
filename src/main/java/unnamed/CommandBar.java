/*
 * Draws a bottom soft-key bar with up to three text labels and, when the bar's visible flag is
 * set, a popup option list above it. The same flag (set through setVisible) switches paint,
 * handleKey and handlePointer between label mode and popup mode. In label mode, keys and touches
 * send a label to the ActionListener or open the popup. In popup mode, input goes to the list, and
 * confirming a MenuItem sends its label. Label widths are cached in leftWidth and rightWidth,
 * refreshed on every paint, and handlePointer uses them as touch areas.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Barra de comandos renderizada con fuente e imagen propia */

public final class CommandBar extends Widget {
    /**
     * Popup option list, built at barTop with listWidth and a height of 1. Whether it has items
     * decides if the left key opens the popup or sends leftLabel directly. paint frames its bounds
     * when the popup is shown.
     */
    private  ItemList             list           = null;
    private  final ActionListener listener;
    private  String               rightLabel     = null;  
    private  String               centerLabel    = null;  
    private  String               leftLabel      = null;
    private  final Font           font           = FontCache.getFont(UiTheme.softKeyFontIndex);
    /**
     * Computed once at construction; paint and handlePointer instead recompute the bar top from
     * the canvas on every call.
     */
    private  final int            barTop         = GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight;
    /**
     * Three quarters of the screen width, with integer division: a 240-pixel screen gives 180.
     */
    private  final int            listWidth      = (UiTheme.screenWidth * 75) / 100;
    private  final int            listHeight     = 1;
    /**
     * Pixel widths of the drawn labels, used as the touch-area widths in handlePointer; while 0, a
     * touch matches only the single column at the label's x.
     */
    private  int                  rightWidth     = 0;
    private  int                  leftWidth      = 0;
    private  final int            fontHeight     = font.getHeight();
    /**
     * Label of the highlighted MenuItem while the popup is open; it is null when the highlight is
     * on any other entry.
     */
    private  String               selectedLabel    = null;
    /**
     * Set to true in the constructor; it gates the backdrop image in paint.
     */
    private  boolean showBackdrop;

    /**
     * Registra el listener destino para eventos de comando.
     * @param listener receptor a notificar desde {@code handleKey}.
     */
    public CommandBar(final ActionListener listener) {
        FontCache.getFont(UiTheme.softKeyFontIndex).getHeight();
        this.showBackdrop = true;
        this.listener = listener;
        new ItemStrip(new Bounds(0, barTop, listWidth, listHeight), 0);
        this.list = new ItemList(new Bounds(0, barTop, listWidth, listHeight));
    }

     /**
     * Asigna etiquetas usando índices semánticos del command-bar.
     * @param label texto del comando.
     * @param type 0 izquierda, 1 derecha, 2 centro.
     */
    public final void setLabel(final String label,final int type) {
        // Each slot accepts one non-null label: a second call for the same type throws an
        // Exception carrying the matching UiTheme message, so setLabel("A", 0) then setLabel("B",
        // 0) fails. A null label leaves the slot null and open for a later call, and the center
        // slot stores no width because it has no touch area.
        try {
            switch (type) {
                case 0:
                    if (leftLabel == null) {
                        leftLabel = label;

                        if (this.leftLabel != null) {
                            leftWidth = font.stringWidth(label);
                        }
                    } else {
                        throw new Exception(UiTheme.leftSoftKeyError);
                    }
                    break;
                case 1:
                    if (rightLabel == null) {
                        this.rightLabel = label;

                        if (this.rightLabel != null) {
                            rightWidth = font.stringWidth(label);
                        }
                    } else {
                        throw new Exception(UiTheme.rightSoftKeyError);
                    }
                    break;
                case 2:
                    if (centerLabel == null) {
                        centerLabel = label;
                    } else {
                        throw new Exception(UiTheme.middleSoftKeyError);
                    }
                    break;
                default:
                    throw new Exception(UiTheme.invalidTypeMessage);
            }
        } catch (Throwable thrown) {
            // sneakyThrow's cast to T is erased, so the original checked Exception escapes
            // unchanged without a throws clause; the throw keyword is only there because
            // sneakyThrow never returns.
            throw CommandBar.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Actualiza etiqueta izquierda sin validación de duplicados.
     * @param label nueva etiqueta izquierda.
     */
    public final void setLeftLabel(final String label) {
        // Unlike setLabel, this overwrites an existing label without the once-only check.
        leftLabel = label;
        leftWidth = font.stringWidth(label);
    }

    /**
     * Establece etiqueta derecha de la command bar.
     * @param label nueva etiqueta derecha.
     */
    public final void setRightLabel(final String label) {
        this.rightLabel = label;
        this.rightWidth = font.stringWidth(label);
    }

    /**
     * Pinta backdrop, labels visibles y opciones del menú superior.
     * @param g superficie gráfica.
     */
    public final void paint(final Graphics g) {
        // The clip limits the backdrop to the bar strip, so drawing image 9 at the origin shows
        // only its part inside the bar.
        if (showBackdrop) {
            g.setClip(0,
                      GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight,
                      UiTheme.screenWidth - UiTheme.iconGap + 1,
                      UiTheme.rightSoftKeyHeight);
            g.drawImage(ResourceCache.getImage(9), 0, 0, 0);
        }

        // In label mode, each label is vertically centred in the bar: top plus (bar height minus
        // font height) / 2. For example, a 20-pixel bar and a 14-pixel font give an offset of 3.
        if (!isVisible()) {
            g.setFont(font);
            g.setColor(UiTheme.popUpCommandTextColor);

            if (this.rightLabel != null) {
                // The width is refreshed on every paint so the touch area follows the text that is
                // actually drawn; the label itself is right-aligned with a 2-pixel margin.
                rightWidth = font.stringWidth(rightLabel);
                g.drawString(rightLabel, UiTheme.screenWidth - font.stringWidth(rightLabel) - 2,
                             GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + (UiTheme.rightSoftKeyHeight - font.getHeight()) / 2,
                             0);
            }

            if (leftLabel != null) {
                leftWidth = font.stringWidth(leftLabel);
                g.drawString(leftLabel, 2,
                             GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + (UiTheme.rightSoftKeyHeight - font.getHeight()) / 2,
                             0);
            }

            if (centerLabel != null) {
                // Horizontally centred: on a 240-pixel screen, a 40-pixel label starts at (240 -
                // 40) / 2 = 100.
                g.drawString(this.centerLabel, (UiTheme.screenWidth - font.stringWidth(centerLabel)) / 2,
                             GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + (UiTheme.rightSoftKeyHeight - font.getHeight()) / 2,
                             0);
            }
        } else {
            // In popup mode, two background halves are filled from 2 pixels below the bar top,
            // with a 2-pixel gap around the screen's midline.
            g.setColor(UiTheme.popUpCommandBackgroundColor);
            g.fillRect(0, GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + 2,
                       UiTheme.screenWidth / 2 - 1, UiTheme.rightSoftKeyHeight - 2);
            g.fillRect(UiTheme.screenWidth / 2 + 1,
                       GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + 2,
                       UiTheme.screenWidth / 2, UiTheme.rightSoftKeyHeight - 2);
            g.setFont(font);
            g.setColor(UiTheme.popUpCommandTextColor);
            // The soft keys show resource strings 24 and 26 instead of the labels, and their
            // widths are stored so that touches on them map to the left and right keys.
            leftWidth = font.stringWidth(ResourceCache.getString(24));
            g.drawString(ResourceCache.getString(24), 2,
                         GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + (UiTheme.rightSoftKeyHeight - font.getHeight()) / 2,
                         0);
            rightWidth = font.stringWidth(ResourceCache.getString(26));
            g.drawString(ResourceCache.getString(26), UiTheme.screenWidth - font.stringWidth(ResourceCache.getString(26)) - 2,
                         GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + (UiTheme.rightSoftKeyHeight - font.getHeight()) / 2,
                         0);
            // The clip is reset to the full canvas before the popup frame is drawn outside the
            // bar.
            g.setClip(0, 0, UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight());
            g.setColor(UiTheme.popUpCommandOptionsBackgroundColor);
            // The clip is the list bounds grown by the frame margins, 2 above and 1 below plus
            // room on the right, so the fill at y - 1 and the 1-pixel border fit. The clip is left
            // at this area after list.paint returns.
            g.setClip(0, list.getBounds().y - 2, list.getBounds().width + 2, list.getBounds().height + 3);
            g.fillRect(1, list.getBounds().y - 1, list.getBounds().width + 1, list.getBounds().height + 1);
            g.setColor(UiTheme.popUpCommandBorderColor);
            g.drawRect(0, list.getBounds().y - 1, list.getBounds().width + 1, list.getBounds().height + 1);
            list.paint(g);
        }
    }

    /**
     * Libera estado interno y referencias asociadas.
     */
    public final void update() {
        // Clears every label and drops the list reference; selectedLabel is cleared too.
        leftLabel  = null;
        rightLabel = null;
        centerLabel = null;
        selectedLabel = null;
        list = null;
    }

    /**
     * Procesa teclas de navegación/confirmación del command-bar.
     * @param keyCode tecla física/lógica.
     * @param repeatCount repetición reportada por el teclado.
     * @return {@code true} si fue consumida.
     */
    public final boolean handleKey(final int keyCode, final int repeatCount) {
        Object element;

        switch (keyCode) {
            // tecla de la etiqueta derecha
            case -7:
                // The right key closes an open popup: the key goes to the list first, then the
                // highlight is cleared and the popup hidden. Without a popup and without a right
                // label, the method returns false so the caller can handle the key.
                if (this.isVisible()) {
                    list.handleKey(keyCode, repeatCount);
                    list.deselectCurrent();
                    setVisible(false);

                    return true;
                } else if (rightLabel != null) {
                    listener.onCommand(rightLabel);

                    return true;
                }

                return false;
            // tecla de la etiqueta izquierda y confirmación
            case -6:
            case -5:
                // With the popup open, a MenuItem under the selection closes the popup and sends
                // its label. Any other entry receives the key, and the popup closes only if the
                // list reports the key consumed. This branch always returns true.
                if (this.isVisible()) {
                    element = list.getItems().elementAt(this.list.selectedIndex);
                    if (element instanceof MenuItem) {
                        setVisible(false);
                        selectedLabel = ((MenuItem) element).getLabel();
                        listener.onCommand(selectedLabel);

                        return true;
                    } else {
                        if (list.handleKey(keyCode, repeatCount)) {
                            setVisible(false);
                        }
                    }

                    return true;
                } else if (leftLabel != null) {
                    if (list.getItems().size() > 0) {
                        setVisible(true);
                        list.resetSelection(0);
                            list.setSelectedIndex(0);
                    } else {
                        listener.onCommand(leftLabel);
                    }

                    return true;
                }

                return false;
            // teclas de dirección
            case -4:
            case -3:
            case -2:
            case -1:
                // Direction keys move the list selection while the popup is open; when it is
                // closed they leave the switch and return false. The cast below requires every
                // non-MenuItem entry to be a MenuEntry.
                if (this.isVisible()) {
                    list.handleKey(keyCode, repeatCount);
                    element = list.getItems().elementAt(list.selectedIndex);
                    if (element instanceof MenuItem) {
                        // selectedLabel follows the highlighted MenuItem's label and is null on any
                        // other entry.
                        selectedLabel = ((MenuItem) element).getLabel();
                    } else {
                        MenuEntry entry = (MenuEntry) element;

                        selectedLabel = null;
                    }

                    return true;
                }
        }

        return false;
    }

    /**
     * Controla visibilidad del menú desplegable de opciones.
     * @param state true para mostrar u ocultar overlay de opciones.
     */
    public final void setVisible(final boolean state) {
        // Hiding clears the highlight and resets the selection to index 0, so the popup reopens at
        // the top. This reads the selected element and therefore needs at least one list item.
        this.visible = state;

        if (this.visible == false) {
            list.deselectCurrent();
            list.resetSelection(0);
        }
    }

    /**
     * Interpreta toques sobre labels y entradas del menú.
     * @param x coordenada x del toque.
     * @param y coordenada y del toque.
     * @return {@code true} si fue consumido.
     */
    public final boolean handlePointer(final int x, final int y) {
        // A touch on the left label acts as the left key. The rectangle starts at x 2, at the
        // label's text top, and is leftWidth by fontHeight in size: a 30-pixel label covers x 2 to
        // 32.
        if (clicked(x, y, 2,
                      GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + (UiTheme.rightSoftKeyHeight - font.getHeight()) / 2,
                      leftWidth, fontHeight)) {
            handleKey(-6, 0);

            return true;
        }

        // The right label's area mirrors the left one, ending 2 pixels from the right screen edge.
        if (clicked(x, y, UiTheme.screenWidth - rightWidth - 2,
                      GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + (UiTheme.rightSoftKeyHeight - font.getHeight()) / 2,
                      rightWidth, fontHeight)) {
            handleKey(-7, 0);

            return true;
        }

        Object              object      = null;
        MenuEntry           commandMenu = null;
        boolean             subMenu     = false;

        // After the loop, commandMenu holds the last MenuEntry in the list, and subMenu is true if
        // any MenuEntry is expanded.
        if (isVisible()) {
            for (int i = 0; i < list.getItems().size(); i++) {
                object = list.getItems().elementAt(i);
                if (object instanceof MenuEntry && (commandMenu = (MenuEntry) object).expanded) {
                    subMenu = true;
                }
            }

            // When a submenu is expanded, the touch goes to commandMenu; if it does not consume
            // the touch, commandMenu collapses and the touch counts as handled. If it does consume
            // it, the method falls through and returns false.
            if (subMenu) {
                if (!commandMenu.handlePointer(x, y)) {
                    commandMenu.expanded = false;

                    return true;
                }
            } else if (this.list.handlePointer(x, y) && (commandMenu == null || !commandMenu.isVisible())) {
                list.deselectCurrent();
                list.resetSelection(0);
                setVisible(false);

                return true;
            }
        }

        return false;
    }

    /** Indica si el punto cae dentro del rectángulo dado, bordes incluidos. */
    private static boolean clicked(int x, int y, int left, int top, int width, int height) {
        // Edges are inclusive, so a width of w covers w + 1 pixel columns.
        return !(x < left || y < top || x > left + width || y > top + height);
    }

    /** Relanza cualquier excepción sin declararla en la firma. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so any Throwable is rethrown as-is; the RuntimeException
        // return type lets callers write throw before the call.
        throw (T) thrown;
    }
}

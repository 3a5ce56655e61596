package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/** Screen2 que muestra episodios en layout grilla de SlideShow */
public final class EpisodeListScreen extends AppScreen {
    private SlideShow itemGrid;
    /**
     * This field is static, so it holds the items loaded by the most recent screen built with code
     * 8.
     */
    private static Hashtable[] episodes = null;

    /**
     * Prepara la grilla SlideShow con InfoPanels por episodio.
     * Inicia la carga de imagen para el primer elemento.
     * @param code código de la pantalla; se usa 8 como episodio.
     */
    public final void onEnter(final int code) {
        this.startState = code;

        // Only code 8 builds content; any other code leaves the screen empty.
        switch (this.startState) {
            case 8:
                this.initCommands();

                try {
                    // A failure here is ignored, and the screen is built without this option.
                    this.addOption(ResourceCache.getString(333), 1);
                } catch (Exception e) {
                }

                // The strip height is the canvas height minus the soft-key bar and the default
                // menu's height.
                menu.setBounds(new Bounds(0, 0, UiTheme.screenWidth,
                                              GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight -
                                              marqueeBar.getBounds().height));
                contentList        = new ItemList(new Bounds(menu.getBounds()));
                itemGrid     = new SlideShow(new Bounds(contentList.getBounds()),
                                               slideshowItems.length, 2, true);
                episodes     = slideshowItems;


                for (int i = 0; i < episodes.length; i++) {
                    // Each episode needs title, enclosureUrl and description. A missing key
                    // throws, the exception is swallowed, and that slide index stays empty.
                    try {
                        Widget[] slide = new Widget[1];
                        InfoPanel panel = new InfoPanel(episodes[i].get("title").toString(),
                                                        episodes[i].get("enclosureUrl").toString(),
                                                        episodes[i].get("description").toString(),
                                                        new Bounds(itemGrid.getViewportBounds()));
                        panel.setImageLimit(200, 150);
                        panel.layout(54, 17, 13);
                        panel.hideBackground(false);
                        panel.setBelowImage(true);
                        // Only the first panel starts loading at once.
                        if (i == 0) {
                            panel.startLoading();
                        }
                        slide[0] = panel;
                        itemGrid.addSlide(i, slide);
                    } catch (Exception e) {
                    }
                }

                ((AppScreen) GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(status);
                contentList.addItem(itemGrid);
                menu.add(contentList);

                break;
            default:
                break;
        }
    }

    /** Input por acción no se usa en esta pantalla. @return false siempre */
    protected final boolean onKeyAction(final int keyCode, final int repeatCount) {
        return false;
    }

    /** Input por repetición no se usa en esta pantalla. @return false siempre */
    protected final boolean onPointerPressed(final int x, final int y) {
        return false;
    }

    /** Dibuja únicamente la barra de comandos. */
    protected final void drawContent(final Graphics g) {
        marqueeBar.paint(g);
    }

    /**
     * Despacha comandos del CommandBar.
     * @param command etiqueta del botón presionado/tocado.
     */
    public final void onCommand(final String command) {
        super.onCommand(command);

        // Command 333 pops this screen after the base handling runs.
        if (command.equals(ResourceCache.getString(333))) {
            GameManager.getInstance().popState();
        }
    }
}

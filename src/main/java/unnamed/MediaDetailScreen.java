/*
 * Shows one media item fetched from a remote service, or its preview image, depending on the
 * parameter passed to onEnter. In mode 4, requestItem sends call 66 for the entry at
 * AppResources.selectedItem. onEvent then builds an InfoPanel from the returned fields and
 * publishes the title and enclosure URL through AppResources. The left and right keys move
 * selectedItem and request again. The select key either hands a 3gp enclosure to the platform or
 * pushes mode 9, which starts a ThumbnailTask. The static accessors at the end expose the preview
 * fields that drawContent reads in that mode.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Detail screen for one media item. State 4 shows the item and pages through
 * AppResources.detailItems; state 9 shows the preview and starts the thumbnail loader.
 */
public final class MediaDetailScreen extends AppScreen {

	private String itemTitle;
	private String itemDescription;
	private String thumbnailUrl;
	private String enclosureUrl;
	private Image thumbnail;
	/**
	 * Together with a non-null previewImage, makes mode 9 draw the preview; it is cleared when the
	 * preview is closed.
	 */
	private boolean previewShown;
	/**
	 * When set, drawContent also draws a cross icon over the preview.
	 */
	private boolean crossShown;
	private InfoPanel infoPanel;
	private Image previewImage;
	/**
	 * Length of AppResources.detailItems, read on entering mode 4.
	 */
	private int itemCount;
	private int itemIndex;
	/**
	 * One past the last valid page index; hasNext compares currentIndex with lastIndex - 1.
	 */
	private int lastIndex;
	/**
	 * Index of the page on screen, kept equal to AppResources.selectedItem after each step.
	 */
	private int currentIndex;
	/**
	 * Page shown before the last key step, restored if that step is cancelled in state 2.
	 */
	private int savedIndex;
	private Thread loaderThread;

	/**
	 * startState keeps the mode so that stop, pause, drawContent, onKeyAction and onCommand can
	 * branch on it.
	 */
	public final void onEnter(int param) {
		startState = param;

		try {
			if (fonts == null) {
				fonts = DefaultFontProvider.getInstance();
			}
		} catch (Exception e) {
		}

		switch (param) {
			case 9:
				// Mode 9 adds option string 25 as entry 1; onCommand pops the screen on string 25
				// in state -1 or string 26 in state 1.
				networkEnabled = false;
				initCommands();
				try {
					this.addOption(ResourceCache.getString(25), 1);
				} catch (Exception e) {
				}
				this.setDirty(true);
				crossShown = false;
				this.itemTitle = AppResources.previewTitle;

				this.startRefresh();
				this.setState(1);
				// Loads from AppResources.enclosureUrl, which onEvent sets to the item's enclosure
				// URL.
				this.loaderThread = new Thread(new ThumbnailTask(this, AppResources.enclosureUrl));
				this.loaderThread.start();
				break;

			case 4:
				this.initCommands();

				this.startRefresh();
				this.setState(1);
				// Must run before the index setup below: it copies AppResources.selectedItem into
				// itemIndex, which seeds currentIndex.
				this.requestItem(); //loads current item attributes

				this.itemCount = AppResources.detailItems.length;
				this.savedIndex = currentIndex = itemIndex;

				// For a non-empty list the two checks leave lastIndex equal to itemCount, because
				// a non-zero length is never below 1. For example, 3 items give lastIndex 3 and
				// pages 0 to 2.
				if (itemCount != 0) {
					if (this.itemCount < 1) {
						this.lastIndex = 1;
					}
					if (this.itemCount != 0) {
						this.lastIndex = this.itemCount;
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Leaving state 4 turns networking back on, sets itemOpen and puts this
	 * screen's status label on whichever screen is current.
	 */
	public final void stop() {
		super.stop();
		switch (this.startState) {
			case 4:
				this.networkEnabled = true;
				AppResources.itemOpen = true;
				((AppScreen) GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(this.status);
				break;
			default:
				break;
		}
	}

	public final void pause() {
		super.pause();
		switch (this.startState) {
			case 4:
				// Mode 4 returns without touching networkEnabled; only mode 9 turns it off on
				// pause.
				return;
			case 9:
				this.networkEnabled = false;
				break;
			default:
				break;
		}
	}

	public final void start() {
		this.loaderThread = null;
	}

	/**
	 * A failed connection shows string 336 in the popup, whose OK leaves the screen.
	 */
	public final void onFailure(final int methodId) {
		showFault(ResourceCache.getString(336));
	}

	/**
	 * A fault answer, such as a guid the service does not know, shows its message in the popup.
	 */
	public final void onFault(final int methodId, final Hashtable fault) {
		showFault(fault.get("faultString").toString());
	}

	/**
	 * Opens the popup in state 0 with the single command string 5; in mode 4, onCommand pops the
	 * screen when that command arrives in state 0.
	 */
	private void showFault(final String message) {
		setPopupText(ResourceCache.getString(206), message);
		popupCommands = new CommandBar(this);
		popupCommands.setLabel(ResourceCache.getString(5), 0);
		setState(0);
	}

	public final void drawContent(final Graphics g) {
		switch (this.startState) {
			case 9:
				// Fills the band between header image 10 and the soft-key bar, then centres the
				// preview in it. For a 320-pixel canvas, a 40-pixel header and 30-pixel soft keys,
				// the band is 250 pixels, so a 100-pixel image gets top (250 - 100) / 2 + 40 =
				// 115.
				if (this.previewShown && this.previewImage != null) {
					g.setColor(UiTheme.applicationBackgroundColor);
					g.fillRect(0, ResourceCache.getImage(10).getHeight(), UiTheme.screenWidth, GameManager.getInstance().getCanvas().getHeight() - (UiTheme.rightSoftKeyHeight + ResourceCache.getImage(10).getHeight()));
					// Draw the preview image centered in the content area
					int pImgLeft = (GameManager.getInstance().getCanvas().getWidth() - this.previewImage.getWidth()) / 2;
					int pImgTop = ((GameManager.getInstance().getCanvas().getHeight() - (UiTheme.rightSoftKeyHeight + ResourceCache.getImage(10).getHeight())) - this.previewImage.getHeight()) / 2 + ResourceCache.getImage(10).getHeight();
					g.drawImage(this.previewImage, pImgLeft, pImgTop, 0);

					if (this.crossShown) {
						Image cross = null;
						try {
							cross = Image.createImage("/cross_icon.png");
						} catch (Exception exp) {
						}
						// The icon is drawn one icon width to the right and one icon height down
						// from the preview's top-left corner.
						int pCrossLeft = pImgLeft + cross.getWidth();
						int pCrossTop = pImgTop + cross.getHeight();
						g.drawImage(cross, pCrossLeft, pCrossTop, 0);
					}
				}
				break;

			case 4:
				marqueeBar.paint(g);
				// Each arrow sits on the soft-key bar, one glyph width plus 2 pixels from the
				// screen centre, and is centred vertically in rightSoftKeyHeight.
				if (this.hasNext()) {
					g.setFont(DefaultFontProvider.getFont(UiTheme.softKeyFontIndex));
					if (this.counter == 0) {
						this.counter = g.getFont().stringWidth(">");
					}

					g.setColor(UiTheme.arrowColor);
					g.drawString(">", (UiTheme.screenWidth / 2) + g.getFont().stringWidth(">") + 2, (GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight) + ((UiTheme.rightSoftKeyHeight - g.getFont().getHeight()) / 2), 0);
				}

				if (this.hasPrevious()) {
					g.setFont(DefaultFontProvider.getFont(UiTheme.softKeyFontIndex));
					if (this.scrollOffset == 0) {
						this.scrollOffset = g.getFont().stringWidth("<");
					}
					g.setColor(UiTheme.arrowColor);
					g.drawString("<", (UiTheme.screenWidth / 2) - g.getFont().stringWidth("<") - 2, (GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight) + ((UiTheme.rightSoftKeyHeight - g.getFont().getHeight()) / 2), 0);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Keys act only in mode 4: -3 steps back, -4 steps forward and -5 opens the enclosure. The
	 * result is false in every case.
	 */
	public final boolean onKeyAction(final int state, final int status) {
		switch (this.startState) {
			case 4:
				switch (state) {
					case -3: {
						if (this.hasPrevious() && this.currentIndex > 0) {
							// A step saves the old selectedItem, then moves currentIndex and loads
							// that page in state 2, where a cancel brings back savedIndex.
							this.savedIndex = AppResources.selectedItem;
							--this.currentIndex;
							// selectedItem must be updated before requestItem, which reads the page
							// to load from it.
							AppResources.selectedItem = this.currentIndex;
							this.startRefresh();
							this.setState(2);
							this.requestItem();
						}
					}
					break;
					case -4: {
						if (this.hasNext() && this.currentIndex < this.lastIndex - 1) {
							this.savedIndex = AppResources.selectedItem;
							++this.currentIndex;
							AppResources.selectedItem = this.currentIndex;
							this.startRefresh();
							this.setState(2);
							this.requestItem();
						}
					}
					break;
					case -5: {
						// Nothing happens until the InfoPanel reports it has loaded. A 3gp
						// enclosure URL goes to platformRequest; any other extension pushes mode 9
						// for the preview.
						if (this.infoPanel.isLoaded()) {
							final String tmpFileUrl = enclosureUrl;
							final String extension = MediaTypes.getExtension(tmpFileUrl);
							if (extension.equals("3gp")) {
								try {
									final String recdUrl = enclosureUrl;
									GameManager.getInstance().getMidlet().platformRequest(recdUrl);
								} catch (Exception fe) {
								}
							} else {
								GameManager.getInstance().pushState(9);
							}
						}
					}
					break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Only answer 66 is handled. It reads the four filtered fields, replaces the list inside the
	 * menu bounds minus the marquee height, and adds one InfoPanel.
	 */
	public final void onEvent(int methodId, final Object response) {
		switch (methodId) {
			case 66:
				try {
					TextWrapper.log("");
					JsonObject json = (JsonObject) (response);
					JsonObject result = (JsonObject) (json.get("result"));
					itemTitle = result.get("title").toString();
					AppResources.previewTitle = itemTitle;
					itemDescription = result.get("description").toString();
					thumbnailUrl = result.get("thumbnailUrl").toString();
					enclosureUrl = result.get("enclosureUrl").toString();
					AppResources.enclosureUrl = enclosureUrl;

					try {
						addOption(ResourceCache.getString(25), 1);
					} catch (Exception e) {
					}

					this.setBackgroundColor(UiTheme.applicationBackgroundColor);
					this.setTitle(AppResources.detailTitle);

					// The old list is disposed of and the menu emptied, so after each page the
					// menu holds only the new panel.
					if (contentList != null && contentList.getItems().size() > 0) {
						contentList.dispose();
					}
					if (menu != null && menu.getItems().size() > 0) {
						menu.getItems().removeAllElements();
					}
					contentList = new ItemList(new Bounds(menu.getBounds().x, menu.getBounds().y, menu.getBounds().width, menu.getBounds().height - marqueeBar.getBounds().height));

					try {
						thumbnail = Image.createImage(ResourceCache.getImage(2));
					} catch (Exception e) {
					}
					thumbnail = AppResources.scaleImage(thumbnail, 100, 100);

					try {
						infoPanel = new InfoPanel(itemTitle, thumbnailUrl, itemDescription, new Bounds(contentList.getBounds()));
						infoPanel.startLoading();
						infoPanel.layout(53, 20, 12);
						infoPanel.hideBackground(false);

						final String tmpFileUrl = enclosureUrl;
						final String extension = MediaTypes.getExtension(tmpFileUrl);
						// 3gp items get icon image 11 and others get image 14, matching the split
						// onKeyAction makes on select.
						if (extension.equals("3gp")) {
							infoPanel.setIcon(ResourceCache.getImage(11), 40);
						} else {
							infoPanel.setIcon(ResourceCache.getImage(14), 40);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					contentList.addItem(infoPanel);

					menu.add(contentList);

					// State -1 marks the item as shown; in that state onCommand treats string 25
					// as back.
					this.setState(-1);
					((AppScreen) GameManager.getInstance().getStateManager().getScreen()).setLeftLabel(this.status);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * super.onCommand runs first. The title is then matched per mode and state against the strings
	 * set up by onEnter and showFault.
	 */
	public final void onCommand(final String title) {
		super.onCommand(title);
		switch (this.startState) {
			case 9:
				switch (state) {
					case -1: {
						if (title.equals(ResourceCache.getString(25))) {
							this.previewShown = false;
							this.loaderThread = null;
							GameManager.getInstance().popState();
							return;
						}
					}
					break;
					case 1: {
						if (title.equals(ResourceCache.getString(26))) {
							this.previewShown = false;
							this.loaderThread = null;
							GameManager.getInstance().popState();
						}
					}
					break;
					default:
						break;
				}
				break;
			case 4:
				switch (state) {
					case 0: {
						if (title.equals(ResourceCache.getString(5))) {
							GameManager.getInstance().popState();
						}
					}
					break;
					case -1: {
						if (title.equals(ResourceCache.getString(25))) {
							this.loaderThread = null;
							GameManager.getInstance().popState();
						}
					}
					break;
					case 1: {
						if (title.equals(ResourceCache.getString(26))) {
							// Cancelling the first load, in state 1, leaves the screen.
							this.resetState();
							GameManager.getInstance().popState();
						}
					}
					break;
					case 2: {
						// Cancelling a page step, in state 2, stays on this screen instead of
						// popping it.
						if (title.equals(ResourceCache.getString(26))) {
							this.resetState();
							// Goes back to the page that was shown before the last step, keeping
							// selectedItem and currentIndex equal.
							AppResources.selectedItem = savedIndex;
							currentIndex = savedIndex;
						}
					}
					break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	public final boolean onPointerPressed(final int pointerX, final int pointerY) {
		return false;
	}

	/**
	 * Requests the item at AppResources.selectedItem, which must be a valid index into detailItems.
	 * The response filter asks only for the four fields that onEvent reads.
	 */
	private void requestItem() {
		TextWrapper.log(ResourceCache.getString(26));
		itemIndex = AppResources.selectedItem;
		Hashtable params = new Hashtable();
		params.put("itemGuid", AppResources.detailItems[itemIndex].get("guid"));
		params.put("profileName", "SharefunMobile3gp");
		Vector responseFilter = new Vector();
		responseFilter.addElement("title");
		responseFilter.addElement("thumbnailUrl");
		responseFilter.addElement("enclosureUrl");
		responseFilter.addElement("description");
		params.put("responseFilter", new JsonArray(responseFilter));
		// The answer is expected back in onEvent under the same id, 66.
		this.sendRequest(66, 0, params);
	}

	/**
	 * Follows 301-303 and 307 redirects through the location header and decodes a 200 body whose
	 * length is below 102400 and not zero; an unknown length (-1) passes both tests. Every other
	 * status, and any exception, returns null, as does running out of redirects.
	 */
	public static Image fetchImage(final String url) {
		try {
			String thUrl = url;
			int redirect = 0;
			while (redirect < 5) {
				HttpConnection thc = (HttpConnection) Connector.open(thUrl, Connector.READ_WRITE);
				InputStream thin = thc.openInputStream();
				int thcode = thc.getResponseCode();
				if (301 <= thcode && thcode <= 303 || thcode == HttpConnection.HTTP_TEMP_REDIRECT) { //Move, Found or See Other
					thUrl = thc.getHeaderField("location");
					thin.close();
					thc.close();
					if (++redirect > 5) return null;
				} else if (thcode == HttpConnection.HTTP_OK && thc.getLength() < 102400) {
					if (thc.getLength() == 0) {
						thin.close();
						thc.close();
						return null;
					}
					Image thumb = Image.createImage(thin);
					thin.close();
					thc.close();
					return thumb;
				} else {
					thin.close();
					thc.close();
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * With lastIndex 3, pages 0 and 1 have a next page and page 2 does not.
	 */
	private boolean hasNext() {
		return this.currentIndex < this.lastIndex - 1;
	}

	private boolean hasPrevious() {
		return this.currentIndex > 0;
	}

	/**
	 * These static accessors take the screen as an argument, giving code outside this class access
	 * to the private preview and title fields; each setter returns the value it stored.
	 */
	static Image getPreviewImage(MediaDetailScreen screen) {
		return screen.previewImage;
	}

	static Image setPreviewImage(MediaDetailScreen screen, Image image) {
		return screen.previewImage = image;
	}

	static boolean setLoaded(MediaDetailScreen screen, boolean shown) {
		return screen.previewShown = shown;
	}

	static boolean setPlaceholderUsed(MediaDetailScreen screen, boolean shown) {
		return screen.crossShown = shown;
	}

	static String getItemTitle(MediaDetailScreen screen) {
		return screen.itemTitle;
	}

	static String setItemTitle(MediaDetailScreen screen, String title) {
		return screen.itemTitle = title;
	}
}

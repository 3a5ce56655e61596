/*
 * Shows either an info box or the About page, depending on the mode number passed to onEnter.
 * onEnter saves that number in startState, so drawContent, onKeyAction, onCommand and stop all
 * branch on the same mode. Each mode fills an ItemList with one unfocused WrappedTextItem and
 * registers one option label. Each mode also clears networkEnabled, and stop sets it back. Only
 * mode 2 paints anything extra, in drawContent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen with two modes chosen by onEnter. Mode 1 shows an info box whose option goes to state 3.
 * Mode 2 shows the About image and text, and its option pops the current state.
 */
public final class InfoScreen extends AppScreen {
	private WrappedTextItem infoBoxAlert, aboutBox;
	private Image aboutImage;

	public InfoScreen() {
		aboutImage = null;
	}
	
	/**
	 * A mode other than 1 or 2 builds nothing. Every exception is swallowed, so a failure partway
	 * through leaves the screen partly built.
	 */
	public final void onEnter(int nextState) {
		startState = nextState;
		try {
			if (fonts == null) fonts = DefaultFontProvider.getInstance();
			if (commands == null) commands = new CommandBar(this);
		} catch (Exception exp) {
			// fail silently...
		}
		try {
			switch (startState) {
				case 1:
					networkEnabled = false;
					setTitle(ResourceCache.getString(2));
					contentList = new ItemList(new Bounds(menu.getBounds()));
					// The last argument is the canvas height less the right soft key strip and
					// contentTop, so the box height reaches down to the soft key bar.
					infoBoxAlert = new WrappedTextItem(ResourceCache.getString(3), ResourceCache.getString(4), 0, (byte) 1, 0, GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight - contentTop);
					infoBoxAlert.setFocused(false);
					contentList.addItem(infoBoxAlert);
					menu.add(contentList);
					addOption(ResourceCache.getString(5), 0);
					setState(-1);
					break;
				case 2:
					networkEnabled = false;
					contentList = new ItemList(new Bounds(UiTheme.borderWidth, contentTop, UiTheme.contentWidth, UiTheme.contentHeight - contentTop));
					aboutBox = new WrappedTextItem("", ResourceCache.getString(50), 0, (byte) 1, 120, UiTheme.contentHeight - contentTop);
					aboutBox.setFocused(false);
					contentList.addItem(aboutBox);
					menu.add(contentList);
	                try {
	                	// If loading fails, aboutImage stays null from the constructor and
	                	// drawContent skips it.
	                	aboutImage = Image.createImage(ResourceCache.getImage(12));
	                } catch(Exception exp) {
	                	// continue without the image
	                }
					initCommands();
					try {
						this.addOption(ResourceCache.getString(25), 1);
					} catch (Exception exp) {
					
					}
					setState(-1);
					break;
			}
		} catch (Exception exp) {
			// fail silently
		}
	}

	public final void drawContent(Graphics g) {
		switch (startState) {
			case 2:
				if (aboutImage != null) g.drawImage(aboutImage, 0, 0, 0);
				g.setFont(DefaultFontProvider.getFont(UiTheme.softKeyFontIndex));
				g.setColor(UiTheme.popUpCommandTextColor);
				// The label is right-aligned 2 px from the edge and centred in the soft key strip.
				// For example, with a canvas height of 320, a strip of 30 and a font height of 16,
				// y = 290 + (30 - 16) / 2 = 297.
				g.drawString(ResourceCache.getString(25), GameManager.getInstance().getCanvas().getWidth() - DefaultFontProvider.getFont(UiTheme.softKeyFontIndex).stringWidth(ResourceCache.getString(25)) - 2, GameManager.getInstance().getCanvas().getHeight() - UiTheme.rightSoftKeyHeight + ((UiTheme.rightSoftKeyHeight - DefaultFontProvider.getFont(UiTheme.softKeyFontIndex).getHeight()) / 2), 0);
				break;
		}
	}
	
	/**
	 * Key code -5 in mode 1 goes through onCommand with the option's own label, so the key and the
	 * option take one path. The method returns false for every key.
	 */
	public final boolean onKeyAction(int keyCode, int repeatCount) {
		switch (startState) {
			case 1:
				switch (keyCode) {
					case -5:
						onCommand(ResourceCache.getString(5));
						break;
				}
			break;
		}
		return false;
	}
	
	/**
	 * Actions are matched by comparing text with the same resource strings that addOption
	 * registered.
	 */
	public final void onCommand(String action) {
		switch (startState) {
			case 1:
				if (action.equals(ResourceCache.getString(5))) {
					GameManager.getInstance().gotoState(3);
				}
				break;
			case 2:
				if (action.equals(ResourceCache.getString(25))) {
					GameManager.getInstance().popState();
				}
				break;
			default:
				break;
		}
	}
	
	public final void start() {
    	
	}
	
	public final boolean onPointerPressed(int x, int y) {
		return false;
	}
	
	/**
	 * Each mode cleared networkEnabled in onEnter, so both set it back here, after super.stop().
	 */
	public final void stop() {
		super.stop();
		switch (startState) {
			case 1:
				networkEnabled = true;
				break;
			case 2:
				networkEnabled = true;
				break;
		}
	}
	
	public final void pause() {
		super.pause();
	}
}

/*
 * Lets the user pick subscription categories and keeps the choice in the record store named
 * SUBSCRIBE_INFO. In state 6, onEnter builds an OptionGroup of category names inside an ItemList
 * and restores any saved toggles. onCommand saves them through saveSubscriptions, which writes the
 * toggles and the chosen topic names, and then either pops back or shows a popup.
 * loadSubscriptions reads the same layout but returns only the toggles.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SubscribeScreen extends AppScreen {

	/**
	 * Created in onEnter for state 6; saveSubscriptions reads its toggles, so it has to exist
	 * before a save command arrives.
	 */
	private OptionGroup optionGroup = null;
	
	public final void onEnter(int state) {
		// startState selects the behaviour in stop, drawContent and onCommand; only state 6 does
		// anything.
		this.startState = state;
		switch (state) {
		case 6:
			try {
				// The font provider is fetched once; a failure is ignored and fonts stays as it
				// was.
				if(fonts == null)
				{
					fonts = DefaultFontProvider.getInstance();
				}
			} catch (Exception e1) {
			}
			
			this.initCommands();
			this.setTitle(ResourceCache.getString(323));
			
			try {
				this.addOption(ResourceCache.getString(25), 1);
			} catch (Exception e) { }

			// The menu is shortened by the marquee bar's height so the list does not run under the
			// bar, and its x is set to 0.
			menu.setBounds(new Bounds(0, menu.getBounds().y, menu.getBounds().width, menu.getBounds().height - marqueeBar.getBounds().height));
			this.contentList = new ItemList(new Bounds(menu.getBounds()));
			optionGroup = new OptionGroup(this, null, AppResources.CATEGORY_NAMES, UiTheme.borderWidth, this.contentTop, this.menu.getBounds().height, 102);
			contentList.addItem(optionGroup);
			menu.add(contentList);
			
			// Saved toggles are applied by index, so the number of calls follows the stored array,
			// not the current label list.
			if (RecordStoreHelper.storeExists("SUBSCRIBE_INFO")) {
				boolean[] selections = loadSubscriptions();
				for (int i = 0; i < selections.length; i++) {
					optionGroup.setChecked(i, selections[i]);
				}
			}
			
			GameManager app = GameManager.getInstance();
			AppScreen mainScreen = (AppScreen)app.getStateManager().getScreen();
			mainScreen.setLeftLabel(status);
			break;
		default:
			break;
		}
	}
	
    public final void stop() {
        super.stop();
        switch (startState) {
        case 6:
			// Leaving state 6 sets networkEnabled and puts status on the left label of the state
			// manager's current screen.
			networkEnabled = true;
			GameManager app = GameManager.getInstance();
			AppScreen mainScreen = (AppScreen)app.getStateManager().getScreen();
			mainScreen.setLeftLabel(status);
			break;
        default:
        	break;
        }
    }
    
    public final void pause() {
    	super.pause();        
    }
	
    public final void start()
    {
    	
    }
    
	/**
	 * These service callbacks do nothing, and the key and pointer handlers below return false.
	 */
	public final void onFailure(int methodId) {
		
	}

	
	public final void onFault(int methodId, Hashtable fault) {
	}
	     

    protected final  void drawContent(Graphics g) {
        switch (this.startState) {
	        case 6:
				marqueeBar.paint(g);
	        	break;
	        default:
	        	break;
        }
    }
    
    public final boolean onKeyAction(int keyCode, int type) {

        return false;
    }

    public final void onEvent(int methodId, Object result) {

    	
    }
    
    public final void onCommand(String cmdName) {

        super.onCommand(cmdName);
        switch (this.startState) {
	        case 6:
	        	switch (getState()) {
	        	case -1: // left soft key
	        		// Both commands save and set subscriptionsChanged; the mainMenuEntry command
	        		// also sets firstRun and pops the screen, while the other shows a popup and
	        		// switches to state 3, where the command from string 5 pops the screen.
	        		final String mainMenuEntry = ResourceCache.getString(25);
	        		if (cmdName.equals(mainMenuEntry)) {
	        			saveSubscriptions();
	        			
	        			GameManager.getInstance().config.subscriptionsChanged = true;
	        			
	        			AppResources.firstRun = true;
	        			
	        			GameManager.getInstance().popState();
	        			
	        		} else if (cmdName.equals(ResourceCache.getString(200))) {
	        			saveSubscriptions();

	        			GameManager.getInstance().config.subscriptionsChanged = true;
	        		 
	        			this.setPopupText(ResourceCache.getString(204), ResourceCache.getString(326));
	        			this.setState(3);
	        		}
	        		break;
	        	case 3: // right soft key
	        		if (cmdName.equals(ResourceCache.getString(5)))
	        			GameManager.getInstance().popState();
	        		break;
	        	default:
	        		break;
	        	}
	        	break;
	        default:
	        	break;
        }
    }

    public final boolean onPointerPressed(int x, int y) {
        return false;
    }
	
	/**
	 * Record layout: an int flag count, one boolean per flag, an int topic count, then each topic
	 * as writeUTF; for example, flags true, false, true are written as 3, the three booleans, 2
	 * and two topic strings.
	 */
	private void saveSubscriptions() {

		int selectedCount = 0;
		String[] order;

		boolean[] isChecked = optionGroup.getCheckedStates();
		int len = optionGroup.getCheckedStates().length;

		Vector bucket = new Vector();

		// isChecked is indexed by position in CATEGORY_TOPICS, so topic i belongs to row i and the
		// topic array must not be longer than the group's labels.
		for (int i = 0; i < AppResources.CATEGORY_TOPICS.length; i++) {
			if (isChecked[i]) {
				bucket.addElement(AppResources.CATEGORY_TOPICS[i]);
			}
		}

		// nothing selected: fall back to the entertainment and sport categories
		if (bucket.size() == 0) {
			// The fallback also sets flags 1 and 2 in the saved array, so the next load shows
			// those rows toggled; the rows on screen stay as they are until then.
			isChecked[1] = true;
			isChecked[2] = true;
			bucket.addElement("afp_entertainment");
			bucket.addElement("afp_sport");
		}

		selectedCount = bucket.size();
		order = new String[bucket.size()];

		for (int i = 0; i < bucket.size(); i++) {
			order[i] = bucket.elementAt(i).toString();
		}

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(byteStream);

		// An IOException anywhere in the write drops the save without notice.
		try {
			os.writeInt(len);

			for (int k = 0; k < len; k++) {
				os.writeBoolean(isChecked[k]);
			}

			os.writeInt(selectedCount);

			for (int n = 0; n < order.length; n++) {
				os.writeUTF(order[n]);
			}

			byte[] bytes = byteStream.toByteArray();

			// An existing store is deleted and recreated before record 1 is written, not updated
			// in place.
			if (RecordStoreHelper.storeExists("SUBSCRIBE_INFO")) {
				RecordStoreHelper.deleteStore("SUBSCRIBE_INFO");
				RecordStoreHelper.createStore("SUBSCRIBE_INFO", 1);
				RecordStoreHelper.writeRecord(bytes, "SUBSCRIBE_INFO", 1);
			} else {
				RecordStoreHelper.createStore("SUBSCRIBE_INFO", 1);
				RecordStoreHelper.writeRecord(bytes, "SUBSCRIBE_INFO",
						1);
			}

			byteStream.close();
			os.close();
		} catch (IOException e) {
		}

	}

	private static boolean[] loadSubscriptions() {
		int selectedCount;
		boolean[] isChecked = null;
		int orderCount;
		String[] order;

		// Reads record 1 in the layout that saveSubscriptions writes; the topic names are read
		// only to consume them and are not returned.
		byte[] bytes = RecordStoreHelper.readRecord("SUBSCRIBE_INFO",
				1);

		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		DataInputStream is = new DataInputStream(byteStream);

		try {
			selectedCount = is.readInt();
			isChecked = new boolean[selectedCount];
			for (int i = 0; i < selectedCount; i++) {
				isChecked[i] = is.readBoolean();
			}

			orderCount = is.readInt();
			order = new String[orderCount];

			for (int n = 0; n < order.length; n++) {
				order[n] = is.readUTF();
			}

			byteStream.close();
			is.close();

		} catch (EOFException e1) {
		} catch (IOException e1) {
		}
		// On an EOF or IO error the result is null if the flag count could not be read; otherwise
		// it is the array with the flags read so far and false in the rest.
		return isChecked;
	}

}

/*
 * Splash view that shows a centered logo for at least two seconds while a background thread checks
 * the clock every 200 ms. When time runs out, or an accepted key is pressed first,
 * saveSubscribeInfo stores a default subscription record on first run and switches GameManager to
 * state 3; the thread then requests a repaint. onData separately parses a "key: value" descriptor,
 * compares its MIDlet-Version with the running one and, if the descriptor's is newer, marks an
 * update and opens popup state 0. start clears the references, which also ends the thread at its
 * next check.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
 extends AppScreen
 implements Runnable
{
	
	private Thread loaderThread;
	private GameManager gameManager;
	private Image logo;
	private long minDisplayMs = 2000;
	private long startTime = 0;
	private Hashtable properties = null;

	/**
	 * The clock and thread start at construction, so the two seconds count from here rather than
	 * from onEnter.
	 */
	public SplashScreen(){
			this.startTime = System.currentTimeMillis();
			gameManager = GameManager.getInstance();
			loaderThread = new Thread(this);
			loaderThread.start();
	    }	

    public final void onEnter(int startState)
    {
    	logo = ResourceCache.getImage( 0 );
    	// the keys that skip the splash reach onKeyAction only through a command bar
    	initCommands();
        try
        {
        	// The default provider is loaded only when none is set; any failure is ignored and
        	// fonts stays as it was.
        	if(fonts == null){
        		fonts = DefaultFontProvider.getInstance();
        	}
        } catch (Exception e) {}
    }

    
    public final void drawContent(Graphics g) {
    	drawBackground(g);
    	// The VCENTER|HCENTER anchor puts the logo's center at the middle of the canvas.
    	g.drawImage(logo, UiTheme.screenWidth / 2, GameManager
				.getInstance().getCanvas().getHeight() / 2, Graphics.VCENTER|Graphics.HCENTER);	
    }

	public final void run() {
    	while(loaderThread != null){
    		// Clearing loaderThread before saving ends the loop; when a key clears it instead, the
    		// loop exits at its next check without saving again.
    		if(System.currentTimeMillis() - startTime > minDisplayMs){
    			loaderThread = null;
    			this.saveSubscribeInfo();
        		break;
    		}
    		try {
    			Thread.sleep(200);
    		} catch (Exception e) {
    			//ignore
    		} 
    	}
    	
    	// gameManager is null once start has run, so a thread still alive at that point skips the
    	// repaint.
    	if(gameManager != null) {
    		gameManager.refresh();
    	}
    }

   
    
    public final boolean onKeyAction(final int keyCode, final int gameAction )
    {
		switch ( keyCode )
        {
            // raw key codes that skip the splash
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
               	// Clearing loaderThread makes the polling thread stop at its next check; the save
               	// and state change run here, on the key's thread.
               	loaderThread = null;
    			this.saveSubscribeInfo();
    			break;
            default:
                break;
        }
        return false;
    }

    private void saveSubscribeInfo() {
		// default subscriptions are stored only on the first run
		if(!RecordStoreHelper.storeExists("SUBSCRIBE_INFO")){
			// Needs at least 9 topics, since indexes 0 to 8 are set; only topics 1 and 2 start
			// subscribed.
			boolean[] defaultList = new boolean[AppResources.CATEGORY_TOPICS.length];
			defaultList[0] = false;
			defaultList[1] = true;
			defaultList[2] = true;
			defaultList[3] = false;
			defaultList[4] = false;
			defaultList[5] = false;
			defaultList[6] = false;
			defaultList[7] = false;
			defaultList[8] = false;

			Vector listVector = new Vector();
			for(int index = 0; index < AppResources.CATEGORY_TOPICS.length; index++){
				if(defaultList[index])
					listVector.addElement(AppResources.CATEGORY_TOPICS[index]);
			}
			
			
			int categoryCount = listVector.size();
			String[] keyArray = new String[listVector.size()];
			for(int index = 0; index < listVector.size(); index++){
				keyArray[index] = listVector.elementAt(index).toString();
			}

	        // Record layout: an int flag count, one boolean per topic, an int count of subscribed
	        // topics, then each subscribed topic name in UTF form. With 9 topics the flags take 4
	        // + 9 bytes.
	        ByteArrayOutputStream boas = new ByteArrayOutputStream();
			DataOutputStream subscribeStream = new DataOutputStream(boas);

			try {
				subscribeStream.writeInt(defaultList.length);

				for(int index = 0; index < defaultList.length; index++){
					subscribeStream.writeBoolean(defaultList[index]);
				}

				subscribeStream.writeInt(categoryCount);
				for(int index = 0; index < keyArray.length; index++){
					subscribeStream.writeUTF(keyArray[index]);
				}
				
	            byte[] bytes = boas.toByteArray();

	            if(RecordStoreHelper.storeExists("SUBSCRIBE_INFO")) {
		            RecordStoreHelper.deleteStore("SUBSCRIBE_INFO");
		            RecordStoreHelper.createStore("SUBSCRIBE_INFO", 1);
		            RecordStoreHelper.writeRecord(bytes, "SUBSCRIBE_INFO", 1);
	            }else {
		            RecordStoreHelper.createStore("SUBSCRIBE_INFO", 1);
		            RecordStoreHelper.writeRecord(bytes, "SUBSCRIBE_INFO", 1);	            	
	            }
	            boas.close();
	            subscribeStream.close();
			} catch (IOException e) {
			}			
    	}

		// Runs whether or not a record was written, so every later launch also moves on to state
		// 3.
		GameManager.getInstance().gotoState(3);
		
	}

	public final void start(){
		loaderThread = null;
    	gameManager = null;
    	logo = null;
    	properties = null;
	}
	
	public final void onCommand( final String label )
    {
		// A command only stops the polling thread; unlike the key path it neither saves nor
		// changes state, and the thread then just requests a repaint.
		loaderThread = null;
	}


	public final void onFault( int methodId, Hashtable fault ){}


	public final void onFailure(int methodId) {	
	}


	/**
	 * Each byte becomes one char, so only single-byte text parses as written. A trimmed line is
	 * kept when it does not start with '#', is longer than 2 characters and has a colon; the key
	 * is lowercased and both sides are trimmed, so "MIDlet-Version: 1.5" gives key
	 * "midlet-version" and value "1.5". Text after the last newline is never stored, and any
	 * exception ends parsing with what was stored so far.
	 */
	public final void onData(byte[] data) {
		
		properties = new Hashtable();
		
		int i = 0;
		StringBuffer keyvalue = new StringBuffer();
		String key, value;
		boolean eof = false;
		String enterChar = "\n";
		byte newlineChar;

		// parse "key: value" lines, skipping comments
		try{
			while (!eof)
			{
				if (i == data.length){
					eof = true;
				}
				else{
					newlineChar = enterChar.getBytes()[0];
					if (data[i] == newlineChar) {
						String now = keyvalue.toString().trim();
						if(!now.startsWith("#") && now.length() > 2){
							int keyIndex = now.indexOf(':');
							if (keyIndex != -1){
								key = now.substring(0, now.indexOf(':')).trim().toLowerCase();
								value = now.substring(now.indexOf(':')+1).trim();
								properties.put(key, value);
							}
						}
                        keyvalue.setLength(0);
					} else {
						keyvalue.append( (char) data[i]);
					}
				}
				i++;
			}

		} catch (Exception ignore) {}
		
		String s = "MIDlet-Version";
		String found = (String)properties.get(s.toLowerCase());
        // a descriptor without a version offers no update
        s = found != null ? found : GameManager.getInstance().getMidlet().getAppProperty("MIDlet-Version");

		String current_version, wap_version;
		String version = s;
		String app_version = GameManager.getInstance().getMidlet().getAppProperty("MIDlet-Version");
		
		app_version = app_version.trim();

		// The version needs a dot; "1.2.3" leaves "2.3" as the minor part, and parseInt then
		// throws out of onData.
		String app_first_number = app_version.substring(0, app_version.indexOf("."));
		String app_last_number = app_version.substring(app_version.indexOf(".")+1);
		int app_first_int = Integer.parseInt(app_first_number);
		int app_last_int = Integer.parseInt(app_last_number);
		// the major counts in thousands, so that minors up to 999 compare as numbers
		for(int index = 0; index < 3; index++){
			app_first_int = app_first_int * 10;
		}
		// Major times 1000 plus minor: "1.12" gives 1012 and "2.3" gives 2003, so 2.3 counts as
		// newer.
		current_version = String.valueOf(app_first_int + app_last_int);
		
		version = version.trim();
		String first_number = version.substring(0, version.indexOf("."));
		String last_number = version.substring(version.indexOf(".")+1);
		int total_int = Integer.parseInt(first_number);
		int last_int = Integer.parseInt(last_number);
		for(int i2 = 0; i2 < 3; i2++){
			total_int = total_int * 10;
		}
		wap_version = String.valueOf(total_int + last_int);

		// Only a strictly newer descriptor version opens the popup. A fresh popup bar replaces the
		// one from initCommands, and state 0 makes paint and keyPressed use the popup and its bar.
		if(Integer.parseInt(wap_version) > Integer.parseInt(current_version)){
			AppResources.updateAvailable = true;
			setPopupText(ResourceCache.getString(204),ResourceCache.getString(221));
			popupCommands = new CommandBar(this);
			try{
				popupCommands.setLabel(ResourceCache.getString(5),0);
			} catch (Exception ignore) {
			}
			setState(0);
			return ;
		} else {
			AppResources.updateAvailable = false;
		}
	}

	/**
	 * Returns false, so a tap does not skip the splash.
	 */
	public final boolean onPointerPressed(int x, int y) {
		return false;
	}
	
}

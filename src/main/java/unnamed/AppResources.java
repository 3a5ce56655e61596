/*
 * Loads text resources on construction. Each line of /appstrings.txt not starting with '#' is
 * trimmed into the next slot of appStrings. Then the key=value lines of /data.txt fill dataMap,
 * which UiTheme reads for colors. Both the constructor and the static initializer fetch the header
 * bar into logo and request the footer and header backgrounds from ResourceCache. The other static
 * fields hold state shared by screens: login strings, news items, selection indices and category
 * names paired with topic ids.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AppResources extends BaseScreen {
	public static boolean itemOpen;
	public AppScreen screen;
	private InputStream resourceStream;
	private static Hashtable dataMap;
	/**
	 * Sized for 350 lines. One more non-comment line throws an index exception, which the catch
	 * swallows, so loading stops and the earlier entries stay.
	 */
	public static String[] appStrings = new String[350];

	
	public AppResources() {
		resourceStream = null;
		try {
			resourceStream = this.getClass().getResourceAsStream("/appstrings.txt");
			int stringIndex = 0;
			byte[] buf = new byte[1];
			StringBuffer line = new StringBuffer();

			// A line is stored only when its '\n' arrives, so a last line without a trailing
			// newline is dropped. Blank lines are kept as empty strings and use up a slot.
			for (boolean eof = false; !eof;) {
				int bytesRead;
				if ((bytesRead = resourceStream.read(buf)) != -1) {
					if (buf[0] == '\n') {
						String entry = line.toString().trim();
						if (!entry.startsWith("#")) {
							entry = entry.substring(0);
							appStrings[stringIndex] = entry.trim();
							++stringIndex;
						}
						line.setLength(0);
					} else {
						line.append((char) buf[0]);
					}
				} else {
					eof = true;
				}
			}

		} catch (Exception e) {
		} finally {
			try {
				resourceStream.close();
			} catch (IOException e) {}
		}
		ResourceCache.resetStrings();
		dataMap = new Hashtable(); 
		InputStream dataStream = null; 
		try {
			dataStream = this.getClass().getResourceAsStream("/data.txt");
			boolean eof = false;
			byte[] buf = new byte[1];
			StringBuffer line = new StringBuffer();

			while (!eof) {
				int bytesRead;
				if ((bytesRead = dataStream.read(buf)) != -1) {
					if (buf[0] == '\n') {
						String entry = line.toString().trim();
						
						// key=value lines; '#' starts a comment line
						if (!entry.startsWith("#") && entry.length() > 2 && entry.indexOf('=') != -1) {
							
							// Splits at the first '=', so "title = a=b" gives key "title" and
							// value "a=b". A repeated key keeps the later value.
							String key = entry.substring(0, entry.indexOf("="));
							key = key.trim();

							String value = entry.substring(entry.indexOf('=') + 1);
							value = value.trim();

							dataMap.put(key, value);
						}
						line.setLength(0);
					} else {
						line.append((char) buf[0]);
					}
				} else {
					eof = true;
				}
			}

		} catch (Exception e) {
		} finally {
			try {
				dataStream.close();
			} catch (IOException e) {}
		}

		UiTheme.getInstance().loadColors(dataMap);

		logo = ResourceCache.getHeaderBar();
		ResourceCache.getFooterBackground();
		ResourceCache.getHeaderBackground();
	}

	public static Image logo;

	static {
		logo = ResourceCache.getHeaderBar();
		ResourceCache.getFooterBackground();
		ResourceCache.getHeaderBackground();
	}

	/**
	 * Nearest-neighbour scaling in two passes. Each target column is clipped to one pixel wide,
	 * and the whole source is drawn shifted so that source column sx >> 16 lands in it. The second
	 * pass does the same for rows of the intermediate image.
	 */
	public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();

		Image temp = Image.createImage(targetWidth, srcHeight);
		Graphics g = temp.getGraphics();

		// 16.16 fixed point: scaling 100 pixels to 50 gives 2.0 (131072). The half-step offset
		// makes target column 0 sample source column 1 and column 1 sample column 3. A zero target
		// size throws ArithmeticException.
		int xScale = (srcWidth << 16) / targetWidth;

		int sx;

		for (int x = 0; x < targetWidth; x++) {
			g.setClip(x, 0, 1, srcHeight);
			sx = (xScale / 2) + (xScale * x);
			g.drawImage(source, x - (sx >> 16), 0, Graphics.TOP | Graphics.LEFT);
		}

		Image result = Image.createImage(targetWidth, targetHeight);
		g = result.getGraphics();

		int yScale = (srcHeight << 16) / targetHeight;
		int sy;

		for (int y = 0; y < targetHeight; y++) {
			g.setClip(0, y, targetWidth, 1);
			sy = (yScale / 2) + (yScale * y);
			g.drawImage(temp, 0, y - (sy >> 16), Graphics.TOP | Graphics.LEFT);
		}
		return result;
	}
	public boolean visible = true;
	public static String userName = "";
	public static String password = "";

	public static Vector newsItems = new Vector();

	public static int selectedIndex;
	public static boolean updateAvailable;
	/**
	 * Matched to CATEGORY_TOPICS by index, so one index gives a display name and its topic id;
	 * each array holds nine entries.
	 */
	public static String[] CATEGORY_NAMES = {
			"Business", "Entertainment", "Sports", "Cricket", "Football",
			"Lifestyle", "People", "Science", "Offbeat"
	};

	public static String[] CATEGORY_TOPICS = {
			"afp_business", "afp_entertainment", "afp_sport", "afp_cricket", "afp_football",
			"afp_lifestyle", "afp_people", "afp_science", "afp_offbeat"
	};

	public static int currentCategory = 0;
	public static Hashtable[] detailItems;

	public static int selectedItem = 0;
	public static String previewTitle = null;
	public static String enclosureUrl = null;
	public static String detailTitle;

	public static boolean firstRun = true;

	public boolean subscriptionsChanged = false;

}

/*
 * Maps a small integer index to an MIDP Font from a fixed table of face, style and size. getFont
 * is static and keeps nothing between calls, so every lookup goes to Font.getFont, and the object
 * from getInstance holds no state.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class FontCache {
	private static FontCache instance;

	/**
	 * Creates the single instance on the first call and returns that same one afterwards.
	 */
	public static FontCache getInstance() {
		if (instance == null)
			instance = new FontCache();
		return instance;
	}

	/**
	 * Within each block of twelve the style steps italic, plain, bold, underlined every three
	 * entries, and the size steps large, medium, small inside each step; 0 to 11 are monospace and
	 * 12 to 23 proportional. For example 19 = 12 + 3*2 + 1 gives proportional, bold, medium.
	 */
	public static Font getFont(int fontIndex) {
		Font f = null;
		switch (fontIndex) {
			case 0 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_LARGE);
				break;
			case 1 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
				break;
			case 2 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
				break;
			case 3 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				break;
			case 4 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				break;
			case 5 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				break;
			case 6 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
				break;
			case 7 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				break;
			case 8 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
				break;
			case 9 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
				break;
			case 10 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
				break;
			case 11 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
				break;
			case 12 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE);
				break;
			case 13 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
				break;
			case 14 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
				break;
			case 15 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				break;
			case 16 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				break;
			case 17 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				break;
			case 18 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
				break;
			case 19 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				break;
			case 20 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
				break;
			case 21 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
				break;
			case 22 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
				break;
			case 23 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
				break;
			// Entries 24 to 35 repeat 12 to 23 exactly, so both ranges give the same face, style
			// and size.
			case 24 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE);
				break;
			case 25 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
				break;
			case 26 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
				break;
			case 27 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				break;
			case 28 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				break;
			case 29 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				break;
			case 30 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
				break;
			case 31 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				break;
			case 32 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
				break;
			case 33 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
				break;
			case 34 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
				break;
			case 35 :
				f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
				break;
			// The only combined style in the table: monospace, bold plus underlined, small.
			case 36 :
				f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
				break;

		}
		// Any index outside 0 to 36, negative ones included, falls through the switch and returns
		// null, so theme font indices must stay in that range.
		return f;
	}
}

/*
 * Static text helpers for fitting strings to a pixel width, plus a holder for a copied byte array.
 * truncateWithEllipsis cuts a string to fit and appends two dots, and wrapText splits a string
 * into a Vector of lines at spaces and newlines. Both measure with the given
 * javax.microedition.lcdui.Font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextWrapper {
   private byte[] data;

   public TextWrapper() {
   }

   public TextWrapper(byte[] b) {
      this(b, 0, b.length);
   }

   public TextWrapper(byte[] b, int offset, int length) {
      this.data = new byte[length];
      // The copy means later changes to the caller's array do not reach data; getData then returns
      // this internal copy itself.
      System.arraycopy(b, offset, this.data, 0, length);
   }

   public byte[] getData() {
      return this.data;
   }

   public static String truncateWithEllipsis(String originalString, int width, int fontIndex) {
      int widthRemaining = 0;
      if(FontCache.getFont(fontIndex).stringWidth(originalString) >= width) {
         int charIndex = 0;

         // Characters are added until their summed width reaches the width minus three dot widths.
         // With width 60, dots 3 wide and 6-pixel characters, the limit is 51 and the loop stops
         // after 9 characters, giving those 9 plus two dots.
         for(int maxSpace = width - 3 * FontCache.getFont(fontIndex).stringWidth(UiTheme.dot); widthRemaining < maxSpace && charIndex < originalString.length(); ) {
            char c = originalString.charAt(charIndex);
            char[] strChar = new char[]{c};
            String s = new String(strChar);
            widthRemaining += FontCache.getFont(fontIndex).stringWidth(s);
            ++charIndex;
         }

         String truncated = originalString.substring(0, charIndex);
         return truncated + UiTheme.dot + UiTheme.dot;
      } else {
         return originalString;
      }
   }

   public static Vector wrapText(String string, int WIDTH, Font menuFont) {
      Vector lineVector = new Vector();
      int stringLength = string.length();
      int strLength = 0;
      int preStrLen = 0;
      StringBuffer substr = new StringBuffer();

      // substr holds the text pending since the last emitted line, always ending after a space;
      // each pass adds the next word and its space.
      while(preStrLen <= stringLength) {
         int index = string.indexOf(' ', preStrLen);
         if(index == -1) {
            // Once no space remains, the last word joins the pending text if it all fits;
            // otherwise both go out as separate lines. For "aa bb cc" where only "aa bb " fits,
            // the result is "aa bb " and "cc". An empty string gives one empty line.
            if(menuFont.stringWidth(substr + string.substring(preStrLen, stringLength)) >= WIDTH) {
               lineVector.addElement(substr.toString());
               lineVector.addElement(string.substring(preStrLen, stringLength));
            } else {
               substr.append(string.substring(preStrLen, stringLength));
               lineVector.addElement(substr.toString());
            }

            return lineVector;
         }

         substr.append(string.substring(preStrLen, index + 1));
         strLength = substr.toString().indexOf("\n", 0);
         int wordLen = menuFont.stringWidth(substr.toString());
         // A newline in the pending text ends a line there; if that piece is itself too wide, it
         // is cut at its last space instead.
         if(strLength != -1) {
            String endString = substr.toString().substring(0, strLength);
            if(menuFont.stringWidth(endString) >= WIDTH) {
               int index1 = endString.lastIndexOf(' ', endString.length());
               if(index1 != -1) {
                  lineVector.addElement(endString.substring(0, index1));
               }

               substr.delete(0, index1 + 1);
               preStrLen = index + 1;
            } else {
               lineVector.addElement(endString);
               // Drops the finished line and its newline.
               substr.delete(0, strLength + 1);
               preStrLen = index + 1;
            }
         } else if(wordLen >= WIDTH) {
            // Searching from two before the end skips the trailing space, so index1 is the space
            // before the newest word; for pending "aaa bbb ccc " the emitted line is "aaa bbb" and
            // "ccc " stays pending.
            int index1 = substr.toString().lastIndexOf(' ', substr.length() - 2);
            if(index1 == -1) {
               // When no earlier space exists, the pending text is one word: it gets a line of its
               // own.
               index1 = substr.length() - 1;
               lineVector.addElement(substr.toString().substring(0, index1));
            } else {
               String wordType = substr.toString().substring(0, index1);
               lineVector.addElement(wordType);
            }

            substr.delete(0, index1 + 1);
            preStrLen = index + 1;
         } else {
            preStrLen = index + 1;
         }
      }

      return lineVector;
   }

   /**
    * Traces the status of a service call to standard output.
    */
   public static void log(String status) {
      System.out.println(status);
   }
}

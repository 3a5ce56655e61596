/*
 * Image helpers. scaleImage resizes with 16.16 fixed-point nearest-neighbour sampling, column by
 * column and then row by row. fetchImage downloads and decodes an image over HTTP and returns null
 * when it can't.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
	public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();

		Image temp = Image.createImage(targetWidth, srcHeight);
		Graphics g = temp.getGraphics();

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


	public static Image fetchImage(String url) {
		HttpConnection conn = null;
		InputStream is = null;
		Image img = null;

		try {
			int maxAttempts = 5;
			int attempts = 0;

			// At most five connections are made. Each redirect replaces url with the Location
			// header and counts one attempt. After the fifth attempt the loop ends with img still
			// null.
			for (boolean done = false; !done;) {
				if (attempts < maxAttempts) {
					conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
					is = conn.openInputStream();
					int status = conn.getResponseCode();

					// follow redirects up to maxAttempts times
					if (status == HttpConnection.HTTP_MOVED_PERM
							|| status == HttpConnection.HTTP_MOVED_TEMP
							|| status == HttpConnection.HTTP_SEE_OTHER
							|| status == HttpConnection.HTTP_TEMP_REDIRECT) {
						url = conn.getHeaderField("location");
						conn.getHeaderField("Content-Type");

						is.close();
						conn.close();

						is = null;
						conn = null;

						++attempts;
						if (attempts <= maxAttempts) continue;
						else break;
					}

					long imgLength = conn.getLength();

					if (imgLength == 0) {
						is.close();
						conn.close();
						break;
					} else if (status == HttpConnection.HTTP_OK && imgLength < 100 * 1024) {
						img = Image.createImage(is);
					}

					if (is != null) {
						is.close();
					}
					if (conn != null) {
						conn.close();
					}
					is = null;
					conn = null;

					done = true;
				} else {
					break;
				}
			}
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// Any exception while connecting, reading or decoding closes whatever is open and
			// yields null.
			return null;
		}
		return img;
	}
}

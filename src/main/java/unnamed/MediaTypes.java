package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;

/**
 * Utility class that provides utility methods to work with media files,
 * including:
 * <p/>
 * <ul>
 * <li>Figuring out extension of media file from its URL</li>
 * <li>Figuring out which MIME type the device supports for each media
 * extension</li>
 * </ul>
 */
public final class MediaTypes {
    
    /** The Constant supportedExtensions. */
    private static final Hashtable supportedExtensions = new Hashtable();
    
    /** The Constant mimeAliases. */
    private static final Hashtable mimeAliases = new Hashtable();
    
    /** The Constant extensionTypes. */
    private static final Hashtable extensionTypes = new Hashtable();
    
    static {
        // Each extension lists preferred MIME types in order. filterSupportedTypes replaces each
        // list with the first type the device supports.
        supportedExtensions.put("3gp", new String[] { "video/3gpp" });
        supportedExtensions.put("gif", new String[] { "image/gif" });
        supportedExtensions.put("wav", new String[] { "audio/wav" });
        supportedExtensions.put("mp4", new String[] { "video/mp4"});
        supportedExtensions.put("mp3", new String[] { "audio/mpeg"});
		
		// This mapping is fixed and not checked against the device.
		extensionTypes.put( "jpg", "image/jpeg" );
		extensionTypes.put( "jpeg", "image/jpeg" );
		extensionTypes.put( "png", "image/png" );
		extensionTypes.put( "gif", "image/gif" );
		
		mimeAliases.put( "video/3gpp", new String[] {
			"audio/3gpp"	} );
		mimeAliases.put( "image/jpg", new String[] {
			"image/jpeg"	} );
		
		// Must run after the tables above are filled.
		filterSupportedTypes();
	}
    /**
     * Instantiates a new media types.
     */
    private MediaTypes() {
    }
    
    /**
     * Map application-preferred content types for media types to supported. In
     * other words: for every media type, e.g. .3gp, choose the first preferred
     * mime type that the device supports and set it as default--after that
     * remove the media types for which none is supported.
     */
    private static void filterSupportedTypes() {
        // A null protocol asks the device for content types across all protocols.
        final String[] mimeTypes = Manager.getSupportedContentTypes(null);
        Object defaultMimeType;
        for (Enumeration extensions = supportedExtensions.keys(); extensions.hasMoreElements();) {
            final String ext = (String) extensions.nextElement();
            // A String value is already resolved. Only the original arrays are examined.
            if ((defaultMimeType = supportedExtensions.get(ext)) != null && defaultMimeType instanceof String == false) {
                final String[] preferredMimes = (String[]) defaultMimeType;
                
                for (int i = 0; i < preferredMimes.length; i++) {
                    boolean supported = false;
                    for (int j = 0; j < mimeTypes.length; j++) {
                        // The comparison ignores case, so "Video/3GPP" matches "video/3gpp".
                        if (mimeTypes[j].toLowerCase().equals(
                                (String) preferredMimes[i].toLowerCase())) {
                            supported = true;
                            break;
                        }
                    }
                    if (supported) {
                        
                        supportedExtensions.put(ext, preferredMimes[i]);
                       break;
                    }
                }
            }
        }
        // remove extensions that still have no supported type
        for (Enumeration extensions = supportedExtensions.keys(); extensions.hasMoreElements();) {
            final String ext = (String) extensions.nextElement();
            // Anything still an array had no supported type.
            if ((defaultMimeType = supportedExtensions.get(ext)) != null && defaultMimeType instanceof String == false) {
                supportedExtensions.remove(ext);
            }
        }
    }
    
    /**
     * Gets the media file's extension.
     * 
     * @param url
     *            the url
     * 
     * @return media file's extension or null if extension cannot be extracted
     *         from URL
     */
    public static String getExtension(final String url) {
        if (url == null) {
            return null;
        }
        // The extension is the text after the last dot, lower-cased: "clip.3GP" gives "3gp", but
        // "clip.3gp?x=1" gives "3gp?x=1".
        final int lastDotIdx = url.lastIndexOf('.');
        if (lastDotIdx == -1) {
            return null;
        }
        final String extension = url.substring(lastDotIdx + 1).toLowerCase();
        return extension;
    }
    
}

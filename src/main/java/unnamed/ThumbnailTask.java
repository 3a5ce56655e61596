/*
 * Loads a remote preview image for a MediaDetailScreen on whatever thread runs this task,
 * substituting cached image 1 when the fetch returns null. It shrinks the image to fit the screen
 * width and the height left after the soft keys, then marks the screen loaded and stops its
 * refresh. All results are written back through MediaDetailScreen's static accessors on the
 * target.
 */
package unnamed;

final class ThumbnailTask implements Runnable {
    private final String url;
    private final MediaDetailScreen target;

    ThumbnailTask(MediaDetailScreen target, String url) {
        this.target = target;
        this.url = url;
    }

    public final void run() {
        try {
            MediaDetailScreen.setPreviewImage(target, MediaDetailScreen.fetchImage(this.url));
            if (MediaDetailScreen.getPreviewImage(target) == null) {
                // A null fetch falls back to cached image 1 and records that the placeholder was
                // used.
                MediaDetailScreen.setPreviewImage(target, ResourceCache.getImage(1));
                MediaDetailScreen.setPlaceholderUsed(target, true);
            }
            int imgWidth = MediaDetailScreen.getPreviewImage(target).getWidth();
            int imgHeight = MediaDetailScreen.getPreviewImage(target).getHeight();
            int screenWidth = GameManager.getInstance().getCanvas().getWidth();
            int screenHeight = GameManager.getInstance().getCanvas().getHeight();
            int availableHeight = screenHeight - (UiTheme.leftSoftKeyHeight + UiTheme.rightSoftKeyHeight + 4);
            int origWidth = MediaDetailScreen.getPreviewImage(target).getWidth();
            int origHeight = MediaDetailScreen.getPreviewImage(target).getHeight();
            // Only an image wider than the screen or taller than the available height is scaled; a
            // smaller one keeps its size.
            if (origWidth > screenWidth || origHeight > availableHeight) {
                int scaleW = 0;
                int scaleH = 0;
                // Image is larger than available space — scale to fit, preserving aspect ratio
                if (origWidth > origHeight) {
                    // Wide image: fit to width
                    int aspect = (origWidth * 100) / origHeight;
                    // Aspect is the ratio times 100, so a 400x200 image gives 200, and a
                    // 240-pixel-wide screen gives scaleH 120 and scaleW 240; integer division can
                    // leave scaleW slightly under the screen width.
                    scaleH = (screenWidth * 100) / aspect;
                    scaleW = scaleH * aspect / 100;
                } else if (origHeight >= origWidth) {
                    // Tall image: fit to height, or to width where that is narrower
                    int aspect = (origHeight * 100) / origWidth;
                    // For a 200x400 image with 280 pixels available, aspect is 200, scaleW is 140
                    // and scaleH is 280; the min caps the width at the screen width.
                    scaleW = Math.min((availableHeight * 100) / aspect, screenWidth);
                    scaleH = scaleW * aspect / 100;
                }
                MediaDetailScreen.setPreviewImage(target, AppResources.scaleImage(MediaDetailScreen.getPreviewImage(target), scaleW, scaleH));
            }
            MediaDetailScreen.setLoaded(target, true);
            MediaDetailScreen.setItemTitle(target, MediaDetailScreen.getItemTitle(target));
            target.stopRefresh();
            target.setState(-1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

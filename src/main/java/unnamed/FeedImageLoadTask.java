/*
 * Runnable that walks the first count entries of a FeedScreen's thumbnail URLs. For each entry not
 * yet loaded it gets an image (a download, or a stock icon) and attaches it to the matching
 * ItemCard, then refreshes the display. The screen's thumbnail slot, loaded flags and list are
 * read and written through static accessors, and the pause flag is checked between steps. A pause
 * hands control to restartLoader; only a full pass clears the reload flag and the loader
 * reference.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class FeedImageLoadTask implements Runnable
{
    private final FeedScreen owner;

    private final int count;

    FeedImageLoadTask(final FeedScreen feedScreen, final int i)
    {
        this.owner = feedScreen;
        this.count = i;
    }

    public final void run()
    {
        for (int index = 0; index < count; ++index)
        {
            // The shared thumbnail slot is reset to null at the start of every item, including
            // items already loaded and skipped.
            FeedScreen.setThumbnail(this.owner, null);
            // A pause is checked before the download, after it, after flagging and after setImage.
            // Each check calls restartLoader and returns without the completion reset at the end.
            if (FeedScreen.isPaused(this.owner))
            {
                this.owner.restartLoader();
                return;
            }
            if (!FeedScreen.getLoadedFlags(this.owner)[index])
            {
                try
                {
                    final String fileUrl = FeedScreen.getThumbnailUrls(
                            this.owner)[index];
                    // An entry whose toPath result is .mp3 gets stock image 8 without a download.
                    // Other entries are fetched, and stock image 1 is used when fetchImage returns
                    // null.
                    if (FeedScreen.toPath(
                            this.owner, fileUrl).equals(".mp3"))
                    {
                        FeedScreen.setThumbnail(this.owner,
                                ResourceCache.getImage(8));
                    }
                    else
                    {
                        FeedScreen.setThumbnail(this.owner,
                                this.owner.fetchImage(fileUrl));
                        if (FeedScreen.getThumbnail(this.owner) == null)
                        {
                            FeedScreen.setThumbnail(this.owner,
                                    ResourceCache.getImage(1));
                        }
                    }
                    if (FeedScreen.isPaused(this.owner))
                    {
                        this.owner.restartLoader();
                        return;
                    }
                    // Once flagged, the item is skipped on any later pass, even if a pause below
                    // stops this pass before setImage runs.
                    FeedScreen.getLoadedFlags(this.owner)[index] = true;
                    if (FeedScreen.isPaused(this.owner))
                    {
                        this.owner.restartLoader();
                        return;
                    }
                    ((ItemCard) FeedScreen.getList(
                            this.owner).getItems().elementAt(index))
                            .setImage(FeedScreen.getThumbnail(this.owner));
                    if (!FeedScreen.isPaused(this.owner))
                    {
                        GameManager.getInstance().refresh();
                    }
                    else
                    {
                        this.owner.restartLoader();
                        return;
                    }
                }
                catch (Exception ignored)
                {
                    // On an error the slot gets stock image 1 and the flag stays false, so a later
                    // run tries the item again. The loop moves on unless paused.
                    try
                    {
                        FeedScreen.setThumbnail(this.owner,
                                ResourceCache.getImage(1));
                        if (!FeedScreen.isPaused(this.owner))
                        {
                            continue;
                        }
                        this.owner.restartLoader();
                        return;
                    }
                    catch (Exception ignored2)
                    {
                    }
                }
            }
        }
        // Reached only when all count items were visited without a pause; it resets the screen's
        // reload state and drops its loader reference.
        FeedScreen.clearReload(this.owner, false);
        FeedScreen.clearLoader(this.owner, null);
    }
}

/*
 * Runnable that fills in thumbnails for the first count item widgets of a NewsScreen. An item not
 * yet marked seen gets a downloaded image, stock image 8 for .mp3 entries, or stock image 1 when
 * the download returns null. The owner's loading flag acts as a stop signal, checked before each
 * item and after each image is set. Every return clears the owner's loadThread reference.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageLoadTask implements Runnable
  {
    private final NewsScreen owner;
    private final int count;
    
    ImageLoadTask(final NewsScreen newsScreen, final int i)
    {
        this.owner = newsScreen;
        this.count = i;
    }

    public final void run()
    {
        for (int i = 0; i < this.count; ++i)
        {
            if (this.owner.loading)
            {
                this.owner.loadThread = null;
                return;
            }
            if (!NewsScreen.getSeenItems(this.owner)[i])
            {
                try
                {
                    final String s = this.owner.thumbnailUrls.elementAt(i)
                            .toString();
                    Image image;
                    if ((NewsScreen.buildSuffix(this.owner, s)).equals(".mp3"))
                    {
                        image = ResourceCache.getImage(8);
                    }
                    else
                    {
                        if ((image = NewsScreen.downloadImage(s)) == null)
                        {
                            image = ResourceCache.getImage(1);
                        }
                    }
                    // The item is marked seen before setImage, so an exception thrown by setImage
                    // still keeps the item from being retried on a later run.
                    NewsScreen.getSeenItems(this.owner)[i] = true;
                    ((ItemCard)this.owner.itemWidgets.elementAt(i))
                            .setImage(image);
                    if (!this.owner.loading)
                    {
                        GameManager.getInstance().refresh();
                    }
                    else
                    {
                        this.owner.loadThread = null;
                        return;
                    }
                }
                catch (Exception e)
                {
                    // On an error the loop moves on unless loading is set. An item that failed
                    // before being marked seen is tried again on a later run.
                    try
                    {
                        ResourceCache.getImage(1);
                        if (!this.owner.loading)
                        {
                            continue;
                        }
                        this.owner.loadThread = null;
                        return;
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
        this.owner.loadThread = null;
    }
}

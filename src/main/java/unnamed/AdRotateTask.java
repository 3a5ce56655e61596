package unnamed;

import java.util.TimerTask;

final class AdRotateTask extends TimerTask
{
    private final NewsScreen owner;

    AdRotateTask(final NewsScreen newsScreen)
    {
        this.owner = newsScreen;
    }

    public final void run()
    {
        // Nothing is shown until AdFetchTask has stored the cids list.
        if ( AppScreen.adCids == null)
        {
            return;
        }
        // Both strings are a fetched base value followed by the cid at index adIndex.
        AppScreen.bannerImageUrl = owner.adImageUrl + AppScreen.adCids.elementAt(AppScreen.adIndex).toString();
        AppScreen.bannerClickUrl = owner.adClickUrl + AppScreen.adCids.elementAt(AppScreen.adIndex).toString();
        NewsScreen.loadBannerImage(this.owner, AppScreen.bannerImageUrl);
    }
}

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
        if ( BaseScreen2.adCids == null)
        {
            return;
        }
        // Both strings are a fetched base value followed by the cid at index adIndex.
        BaseScreen2.bannerImageUrl = owner.adImageUrl + BaseScreen2.adCids.elementAt(BaseScreen2.adIndex).toString();
        BaseScreen2.bannerClickUrl = owner.adClickUrl + BaseScreen2.adCids.elementAt(BaseScreen2.adIndex).toString();
        NewsScreen.loadBannerImage(this.owner, BaseScreen2.bannerImageUrl);
    }
}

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
        if ( BaseScreen2.entries == null)
        {
            return;
        }
        // Both strings are a fetched base value followed by the cid at index totalPages.
        BaseScreen2.title2 = owner.lastError + BaseScreen2.entries.elementAt(BaseScreen2.totalPages).toString();
        BaseScreen2.statusText = owner.statusText2 + BaseScreen2.entries.elementAt(BaseScreen2.totalPages).toString();
        NewsScreen.loadBannerImage(this.owner, BaseScreen2.title2);
    }
}

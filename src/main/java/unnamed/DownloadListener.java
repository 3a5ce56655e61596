package unnamed;

/**
 * Progress callbacks of a DownloadThread.
 */
public interface DownloadListener
{
    public abstract void setState(int state);

    public abstract void finish();

    public abstract void updateProgress(int done, int total);
}

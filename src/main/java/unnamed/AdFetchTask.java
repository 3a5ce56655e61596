package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches one ad description. On success it fills the shared rotation state in BaseScreen2 and
 * starts the banner timer once.
 */
final class AdFetchTask extends TimerTask
{
    private final NewsScreen owner;

    AdFetchTask(final NewsScreen newsScreen)
    {
        this.owner = newsScreen;
    }

    public final void run()
    {
        try
        {
            String clickUrl=null;
            HttpConnection connection = (HttpConnection) Connector.open("http://ads.example/servlet/GetAds", Connector.READ_WRITE);
            InputStream inputStream = connection.openInputStream();
            final int responseCode;
            // Only HTTP 200 with a declared length under 20000 bytes is read. An undeclared length
            // of -1 also passes.
            if ((responseCode = connection.getResponseCode()) == HttpConnection.HTTP_OK && connection.getLength() < 20000L )
            {
                final byte[] array = new byte[1024];
                final StringBuffer sb = new StringBuffer();
                // Reads 1024-byte chunks until read returns 0 or -1.
                for(int i=0;(i =inputStream.read(array))>0;)
                	sb.append(new String(array, 0, i));
                final String s = sb.toString();
                JsonObject json = new JsonObject(s.toString());
                JsonObject result = (JsonObject) json.get("result");
                Hashtable dataMap =result.map;
                clickUrl = dataMap.get("clickURL").toString();
                owner.statusText2 = clickUrl;
                String imageUrl = dataMap.get("imageURL").toString();
                owner.lastError=imageUrl;
                JsonArray array2 = (JsonArray)dataMap.get("cids");
                // The cids list drives rotation: pageNumber holds its size and totalPages the
                // index AdRotateTask reads, restarted at 0.
                BaseScreen2.entries = array2.elements;
                BaseScreen2.pageNumber=array2.elements.size();
                BaseScreen2.totalPages = 0;
                // The timer is created only once per owner, so repeated fetches add no extra
                // rotation timers.
                if (this.owner.refreshTimer2 == null)
                {
                    this.owner.refreshTimer2 = new Timer();
                    this.owner.startBannerTimer(this.owner.refreshTimer2);
                }
                inputStream.close();
                connection.close();
            }
            else
            {
            	inputStream.close();
                connection.close();
            }
        }
        catch (Exception e)
        {
        }
    }
}

/*
 * Timer task that requests one ad record over HTTP and parses the JSON reply. It stores the click
 * and image base URLs on the owning NewsScreen, and the cid list with its counters in AppScreen
 * statics. The banner timer is started through the owner only when the owner has none yet, so
 * repeated fetches refresh the data without adding timers. Any exception ends the run silently.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches one ad description. On success it fills the shared rotation state in AppScreen and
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
            HttpConnection connection = (HttpConnection) Connector.open("http://ads.example/servlet/GetAds", Connector.READ_WRITE);
            InputStream inputStream = connection.openInputStream();
            // Only a 200 reply with a declared length under 20000 bytes is read. getLength returns
            // -1 when the length is unknown, and -1 also passes this test.
            if (connection.getResponseCode() == HttpConnection.HTTP_OK && connection.getLength() < 20000L )
            {
                final byte[] array = new byte[1024];
                final StringBuffer sb = new StringBuffer();
                // Appends 1024-byte chunks until read returns -1 (or 0); bytes become characters
                // with the platform default encoding.
                for(int i=0;(i =inputStream.read(array))>0;)
                	sb.append(new String(array, 0, i));
                JsonObject json = new JsonObject(sb.toString());
                // Expects a top-level result object holding clickURL, imageURL and a cids array. A
                // missing key throws at toString or the cast, and the catch below absorbs it.
                JsonObject result = (JsonObject) json.get("result");
                Hashtable dataMap =result.map;
                owner.adClickUrl = dataMap.get("clickURL").toString();
                owner.adImageUrl = dataMap.get("imageURL").toString();
                JsonArray cids = (JsonArray)dataMap.get("cids");
                // The cids list drives rotation: adCount holds its size and adIndex the
                // index AdRotateTask reads, restarted at 0.
                AppScreen.adCids = cids.elements;
                AppScreen.adCount=cids.elements.size();
                AppScreen.adIndex = 0;
                if (this.owner.bannerTimer == null)
                {
                    this.owner.bannerTimer = new Timer();
                    this.owner.startBannerTimer(this.owner.bannerTimer);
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

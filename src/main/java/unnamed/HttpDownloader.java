/*
 * Background thread that performs one HTTP request to a fixed URL with requestData as the body. It
 * streams the reply into memory while reporting progress to an EventListener. A reply with a 2xx
 * status is handed over whole through onData unless cancelled is set. Exceptions go to
 * stopRefreshTimer, also unless cancelled. The finally block drops the data and closes the streams
 * on every exit path.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpDownloader extends Thread
{
    private byte[] data;

    private HttpConnection connection;

    private OutputStream outputStream;

    private InputStream inputStream;

    private ByteArrayOutputStream buffer;

    private boolean cancelled;

    private final String url;

    private final String requestData;

    private final EventListener listener;

    public HttpDownloader(final String url, final String requestData, final EventListener listener)
    {
        this.url = url;
        this.requestData = requestData;
        this.listener = listener;
    }

    public final void run()
    {
        try
        {
            // Mode 3 is Connector.READ_WRITE, and the third argument requests timeout exceptions,
            // so a stalled connection surfaces in the handlers below.
            this.connection = (HttpConnection) Connector.open(this.url, 3, true);
            this.connection.setRequestMethod("GET");
            this.outputStream = this.connection.openOutputStream();
            // The body is written before getResponseCode, which is the call that sends the request
            // and blocks for the reply.
            this.outputStream.write(this.requestData.getBytes());
            // Any status from 200 through 299 counts as success. Every other status calls
            // stopRefreshTimer.
            if (this.connection.getResponseCode() >= 200
                    && this.connection.getResponseCode() < 300)
            {
                int c = -1;
                int totalRead = 0;
                // The declared length can be -1 when the server sends none; it is passed unchanged
                // as the total to onProgress.
                int i = (int) this.connection.getLength();
                this.inputStream = this.connection.openInputStream();
                this.buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[512];
                // A read error mid-stream is a failure: it calls stopRefreshTimer, and the part
                // that arrived before it is not delivered.
                while ((c = inputStream.read(chunk)) != -1)
                {
                    buffer.write(chunk, 0, c);
                    totalRead += c;
                    // Progress carries the running byte count after each chunk of at most 512
                    // bytes, for example 512, 1024, 1300 for a 1300-byte body.
                    this.listener.onProgress(totalRead, i);
                }
                this.data = this.buffer.toByteArray();
                // Streams are closed before onData, so the listener runs after the connection is
                // released. closeStreams in finally then finds the fields already null and skips
                // each close.
                this.closeStreams();
                
                if( !cancelled)
                	this.listener.onData(data);
                
            }
            else
            {
                this.listener.stopRefreshTimer();
            }
            return;
        }
        catch (IllegalArgumentException e)
        {
            // Same handling as the general case below, except no stack trace is printed.
            if (!cancelled)
            {
            	this.listener.stopRefreshTimer();
            }
            return;
        }
        catch (Exception e)
        {
            if (!cancelled)
            {
            	this.listener.stopRefreshTimer();
            }
            e.printStackTrace();
            return;
        }
        finally
        {
            // After run ends, this object no longer references the array handed to onData.
            this.data = null;
            closeStreams();
        }
    }

    private void closeStreams()
    {
        try
        {
            if( this.inputStream != null )
                this.inputStream.close();
            if( this.connection != null )
                this.connection.close();
            if( this.outputStream != null )
                this.outputStream.close();
            this.inputStream = null;
            this.outputStream = null;
            this.connection = null;
            this.buffer = null;
            System.gc();
        }
        catch( Exception e )
        {
         }
    }
}

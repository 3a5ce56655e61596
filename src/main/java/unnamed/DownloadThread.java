/*
 * Downloads an HTTP resource into a local file on its own thread and reports to a
 * DownloadListener. run first checks the target: if it already exists, the listener gets
 * setState(-1) and finish, and nothing is transferred. Otherwise the missing directories along the
 * file URL are made and the empty file is created. The source is then fetched, following redirects
 * up to five times, and a 200 body is streamed into the file in 2048-byte chunks while progress
 * goes to the listener. A cancel between chunks, or any other status, deletes the partial file.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * The Class DownloadThread.
 */
public final class DownloadThread extends Thread
{
	
	/** The number of chunks written. */
	private int				bytesDone;
	
	/** The cancelled. */
	private boolean			cancelled;
	
	/** The source url. */
	private String			sourceUrl;
	
	/** The target file url. */
	private final String		fileUrl;
	
	/** The listener told of progress and the end. */
	private final DownloadListener	listener;
	
	public DownloadThread( String sourceUrl, String fileUrl, DownloadListener listener )
	{
		this.sourceUrl = sourceUrl;
		this.fileUrl = fileUrl;
		this.listener = listener;
	}
	
	/* (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run() */
	public final void run()
	{
		InputStream is = null;
		OutputStream fos = null;
		HttpConnection hc = null;
		FileConnection fc = null;
		
		try
		{
			int redirect = 0;
			hc = (HttpConnection) Connector.open( sourceUrl, Connector.READ_WRITE );

			int afterWho;
			fc = (FileConnection) Connector.open( fileUrl );
			// An existing target ends the run in the else branch below, before any download.
			if ( !fc.exists() )
			{
				fc.close();
				fc = null; //if not then dont close blindly
				String filePath = fileUrl;
				int who = filePath.indexOf( UiTheme.fileUrlPrefix );
				if ( who == -1 )
				{
					throw new Exception( UiTheme.invalidPath );
				}
								
				// The found index is replaced by the prefix length, so the prefix must start the
				// URL. With "/" as the slash and a target of prefix + "E:/a/b/x.mp4", the root
				// prefix + "E:/" must already exist, the loop creates E:/a/ and E:/a/b/ where
				// absent, and then x.mp4 is created.
				who = UiTheme.fileUrlPrefix.length();
				afterWho = who;
				who = filePath.indexOf( UiTheme.slash, who );
				String root = UiTheme.fileUrlPrefix
				                + filePath.substring( afterWho, who + 1 );
				who++;
				afterWho = who;
				who = filePath.indexOf( UiTheme.slash, who );
				
				FileConnection dirFc = (FileConnection) Connector.open( root );
				if ( !dirFc.exists() )
				{
					throw new Exception( UiTheme.rootNotFound );
				}
				dirFc.close();
				while ( who != -1 )
				{
					root += filePath.substring( afterWho, who + 1 );
					dirFc = (FileConnection) Connector.open( root );
					if ( !dirFc.exists() )
					{
						dirFc.mkdir();
					}
					dirFc.close();
					afterWho = who + 1;
					who = filePath.indexOf( UiTheme.slash, afterWho );
				}
				FileConnection targetFc = (FileConnection) Connector.open( root
				                + filePath.substring( afterWho ) );
				if ( !targetFc.exists() )
				{
					targetFc.create();
				}
				fc = targetFc;
			}
			else
			{
				listener.setState( -1 );
				listener.finish();
				return;
			}
			
			// Each pass opens sourceUrl afresh. A 301-303 or 307 answer replaces sourceUrl with
			// the location header and closes the connection, so after five redirects the loop ends
			// with nothing written.
			while ( redirect < 5 )
			{
				hc = (HttpConnection) Connector.open( sourceUrl,
				                Connector.READ_WRITE );
				is = hc.openInputStream();
				int status = hc.getResponseCode();
								
				if (
				                ( HttpConnection.HTTP_MOVED_PERM <= status && status <= HttpConnection.HTTP_SEE_OTHER )
				                                || status == HttpConnection.HTTP_TEMP_REDIRECT )
				{
					sourceUrl = hc.getHeaderField( "location" );
					is.close();
					hc.close();
					is = null;
					hc = null;
					redirect++;
					if ( redirect > 5 )
					{
						break;
					}
				}
				
				else if ( status == HttpConnection.HTTP_OK )
				{
					// getLength gives -1 when the length is unknown, and that value reaches the
					// listener unchanged.
					int contentLength = (int) hc.getLength();
					int totalRead = -1;
					fos = fc.openOutputStream( 0L );
					if ( fos == null )
					{
						return;
					}
					byte[] ear = new byte[ 2048 ];
					
					listener.updateProgress( -1, contentLength );
					for (;;)
					{
						int read = is.read( ear );
						if ( read <= 0 )
						{
							break;
						}
						// cancelled is read only after a chunk has been read, and that chunk is
						// not written. The file is deleted and the streams closed, and finish is
						// not called.
						if ( cancelled )
						{
							try
							{
								fc.delete();
								if ( fc != null )
								{
									fc.close();
								}
								if ( fos != null )
								{
									fos.close();
								}
								if ( is != null )
								{
									is.close();
								}
								if ( hc != null )
								{
									hc.close();
								}
								hc = null;
							}
							catch ( IOException e )
							{
							}
							return;
						}
						else
						{
							fos.write( ear, 0, read );
							totalRead += read;
							listener.updateProgress( totalRead, contentLength );
							
							// Render every 10th chunk
							bytesDone++;
							if ( ( bytesDone % 10 ) == 0 )
							{
								GameManager.getInstance().refresh();
							}
						}
					}
					
					break;
				}
				else
				{
					// Any other status deletes the created file and throws, so the outer catch
					// calls finish.
					if ( !cancelled )
					{
						try
						{
							if ( fc != null )
							{
								fc.delete();
							}
						}
						catch ( Exception e )
						{
						}
						if ( fc != null )
						{
							fc = null;
						}
						Exception exp = new Exception( UiTheme.fileNotFound );
						cancelled = true;
						throw exp;
					}
				}
			}
			
			try
			{
				if ( fc != null )
				{
					fc.close();
				}
				if ( fos != null )
				{
					fos.close();
				}
				if ( is != null )
				{
					is.close();
				}
				if ( hc != null )
				{
					hc.close();
				}
				cancelled = false;
				
			}
			catch ( Exception e )
			{
			}
			try
			{
				// Success calls finish before setState(-1), the reverse of the order used for an
				// existing target.
				if ( !cancelled )
				{
					Connector.open( fileUrl );
					
					listener.finish();
					listener.setState( -1 );
				}
			}
			catch ( Exception e )
			{
			}
			
		}// end try
		
		catch ( Exception e )
		{
			// Failures such as a missing root or a bad path end here: the file still held is
			// deleted and finish is called without setState.
			try
			{
				if ( fc != null )
				{
					fc.delete();
				}
			}
			catch ( Exception ebd )
			{
			}

			if ( fc != null )
			{
				fc = null;
			}

			listener.finish();

			e.printStackTrace();

		}
		finally
		{
			// Everything still open is closed here with its errors swallowed, and cancelled is
			// cleared for any later read.
			try
			{
				if ( fc != null )
				{
					fc.close();
				}
				if ( fos != null )
				{
					fos.close();
				}
				if ( is != null )
				{
					is.close();
				}
				if ( hc != null )
				{
					hc.close();
				}
				cancelled = false;
				
			}
			catch ( Exception exe )
			{
			}
		}
	}
}

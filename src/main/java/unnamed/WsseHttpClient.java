/*
 * Sends a POST to a base URL plus path and returns the response body as a string, attaching
 * authentication headers chosen by authMode. Each pass builds a username-token set from the shared
 * credentials: a random nonce, a UTC creation time, and a digest of nonce, time and password. Mode
 * 0 sends a signature over path and time, mode 1 sends the token headers, and mode 2 sends both.
 * cancel stops the body read early, and errors leave post as unchecked throws, checked ones
 * included.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class WsseHttpClient
{
    /**
     * Connection and streams are kept in fields and closed at the end of each pass.
     */
    private HttpConnection connection = null;
    private InputStream input = null;
    private OutputStream output = null;
    private String baseUrl;
    private int authMode = 0;
    private boolean cancelled = false;
    /**
     * Counts retries for this instance, permitting two more passes before an exception result is
     * thrown.
     */
    private byte retryCount = 0;
    private Object result = null;
    private static boolean verbose = false;

    public WsseHttpClient( final String baseUrl )
    {
        new Timer();
        this.baseUrl = baseUrl;
    }

    public final void setAuthMode( final int authMode )
    {
        this.authMode = authMode;
    }

    public final void setBaseUrl( final String baseUrl )
    {
        this.baseUrl = baseUrl;
    }

    public final void cancel()
    {
        this.cancelled = true;
    }

    public final Object post( String path, String postData)
    {
    	String created, nonce, digest, userName, password, soapHeaderWsseData;
    	String signature, uid;
        byte data [];
    	Hashtable paramTable = null;
        int byteInt, postLength, responseCode;

        try
        {
        while (true)
        {
	        // Content-Length is the encoded byte count, which can exceed the string length for
	        // non-ASCII text.
	        postLength = (data = postData.getBytes()).length;
	        connection = (HttpConnection) Connector.open(baseUrl + path, Connector.READ_WRITE);
	        connection.setRequestMethod("POST");
	        connection.setRequestProperty("Content-Length", Integer.toString(postLength));
	        connection.setRequestProperty("Content-Type", "application/javascript");
	        userName  = AppResources.userName;
	        password  = AppResources.password;

	        // random nonce and a zero-padded UTC timestamp for the WSSE token
	        Random random = new Random();
	        String rawNonce = Math.abs(random.nextInt()) + "";
	        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	        int year = calendar.get(Calendar.YEAR);
	        String month = (calendar.get(Calendar.MONTH) + 1) + "";
	        // Single-digit fields get a leading zero: month index 2 becomes 3, then "03".
	        if (month.length() != 2) {
	            month = "0" + month;
	        }
	        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
	        if (day.length() != 2) {
	            day = "0" + day;
	        }
	        String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
	        if (hour.length() != 2) {
	            hour = "0" + hour;
	        }
	        String minute = calendar.get(Calendar.MINUTE) + "";
	        if (minute.length() != 2) {
	            minute = "0" + minute;
	        }
	        String second = calendar.get(Calendar.SECOND) + "";
	        if (second.length() != 2) {
	            second = "0" + second;
	        }
	        // Fields are joined as year-month-dayThour:minute:secondZ; the same string feeds the
	        // digest, the token and the signature, so all three agree.
	        created = year + "-" + month + "-" + day + "T" + hour + ":" + minute + ":" + second + "Z";
	        // The digest hashes the raw decimal nonce, while the header carries its Base64 form.
	        digest = Sha1Encoder.sha1Base64(rawNonce + created + password);
	        new Base64Encoder();
	        nonce = Base64Encoder.encodeBase64(rawNonce);

	        paramTable = new Hashtable();
	        paramTable.put("username", userName);
	        paramTable.put("digest", digest);
	        paramTable.put("created", created);
	        paramTable.put("nonce", nonce);
	        paramTable.put("groupAlias", "my_news");

	        // Any authMode other than 0, 1 or 2 adds no authentication headers.
	        switch ( authMode )
	        {
		        case 0:
		            uid = "YOUR_APP_UID";
		            signature = computeSignature( path, (String)paramTable.get("created"));
		            connection.setRequestProperty("pelvatia-uid", uid );
		            connection.setRequestProperty("pelvatia-signature", signature);
		            connection.setRequestProperty("pelvatia-timestamp", (String)paramTable.get("created"));
		            break;

		        case 1:
		            soapHeaderWsseData  = "";
		            soapHeaderWsseData += "UsernameToken Username=\"" + paramTable.get("username") + "\"";
		            soapHeaderWsseData += ", PasswordDigest=\"" + paramTable.get("digest") + "\"";
		            soapHeaderWsseData += ", Created=\"" + paramTable.get("created") + "\"";
		            soapHeaderWsseData += ", Nonce=\"" + paramTable.get("nonce") + "\"";
		            soapHeaderWsseData += ", groupAlias=\"" + paramTable.get("groupAlias") + "\"";
                    // The token travels in X-WSSE, while Authorization names the profile.
                    connection.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
                    connection.setRequestProperty("X-WSSE", soapHeaderWsseData);
                    break;
                    
		        case 2:
	                uid = "YOUR_APP_UID";
	                signature = computeSignature( path, (String)paramTable.get("created"));
                    connection.setRequestProperty("pelvatia-uid", uid );
                    connection.setRequestProperty("pelvatia-signature", signature);
                    connection.setRequestProperty("pelvatia-timestamp", (String)paramTable.get("created"));
	                
		            soapHeaderWsseData  = "";
		            soapHeaderWsseData += "UsernameToken Username=\"" + paramTable.get("username") + "\"";
		            soapHeaderWsseData += ", PasswordDigest=\"" + paramTable.get("digest") + "\"";
		            soapHeaderWsseData += ", Created=\"" + paramTable.get("created") + "\"";
		            soapHeaderWsseData += ", Nonce=\"" + paramTable.get("nonce") + "\"";
		            soapHeaderWsseData += ", groupAlias=\"" + paramTable.get("groupAlias") + "\"";
                    connection.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
                    connection.setRequestProperty("X-WSSE", soapHeaderWsseData);
                    break;
	        }
	        output = connection.openOutputStream();
	        // getResponseCode follows the write so the body is part of the request.
	        output.write(data);

	        switch(responseCode = connection.getResponseCode())
	        {
	            case HttpConnection.HTTP_FORBIDDEN:
	                // A 403 body is not read; an error JSON string is built and returned instead.
	                this.result = new JsonObject("{result:null,error={errorCode:8,errorMessage:User Authorization Failed}}").toString();
	                break;
	            default:
                    final String encoding;
                    // Only a gzip Content-Encoding is unwrapped; any other or absent encoding is
                    // read raw.
                    if ( ( encoding = connection.getHeaderField( "Content-Encoding" ) ) != null ) {
                        if ( encoding.equals( "gzip" ) ) {
                            input = new GzipInputStream( connection.openInputStream() ); 
                        } else {
                            input = connection.openInputStream();
                        }
                    } else {
                            input = connection.openInputStream();
                    }
	                byteInt = 0;
	                byte chunk[] = new byte[1024];
	                StringBuffer responseStringBuffer = new StringBuffer();
	                // Reads 1024-byte chunks until read returns 0 or less or cancel has been
	                // called; each chunk is decoded separately with the default encoding.
	                while ((byteInt = input.read(chunk)) > 0 && ! cancelled) {
	                	responseStringBuffer.append(new String(chunk, 0, byteInt));
	                }
	                this.result = responseStringBuffer.toString();
	                // Clearing the flag lets the next post run fully after a cancel.
	                cancelled = false;
	                break;
	        }

	        if (this.connection != null) {
	            this.connection.close();
	        }

	        if (this.input != null) {
	            this.input.close();
	        }

	        if (this.output != null) {
	            this.output.close();
	        }
	        
	        // A result that is an Exception is retried by looping to a fresh connection; once two
	        // retries are used up it is thrown.
	        if ( this.result instanceof Exception ) 
	        {
	        	if ( retryCount < 2 ) {
	        		retryCount++;
	        		continue;
	        	}
	        	throw (Exception)this.result;
	        }

	        return this.result;
        }
        }
        catch (Throwable thrown)
        {
            // Caught throwables go through rethrowUnchecked; the throw keyword only satisfies the
            // compiler, since that method never returns normally.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Feeds the path bytes, then the timestamp bytes, into a MAC engine over a SHA-1 digest keyed
     * with the SIGNATURE_KEY application property, then returns the result as lowercase hex.
     */
    private static String computeSignature( String url, String date) 
    {
		StringBuffer buffer = new StringBuffer();
		MacEngine macEngine = new MacEngine(new Sha1Digest());
		macEngine.setKey(new TextWrapper(GameManager.getInstance().getMidlet().getAppProperty("SIGNATURE_KEY").getBytes()));
		
		macEngine.update(url.getBytes(), 0, url.length());
		macEngine.update(date.getBytes(), 0, date.length());
		
		byte[] macBytes = new byte[macEngine.getDigestLength()];
		macEngine.doFinal(macBytes, 0);

		for(int i=0; i<macBytes.length; i++) {
            // Masking gives 0 to 255, and values below 16 get a leading zero so each byte is two
            // characters: 10 becomes "0a", 255 becomes "ff".
            int octet = macBytes[i] & 0xff;
            if (octet < 0x10) {
				buffer.append("0");
			}
            buffer.append(Integer.toHexString(octet));
		}
        return buffer.toString();
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T
    {
        // The cast to T is erased at run time, so the original throwable, checked or not,
        // propagates unchanged without being declared.
        throw (T) thrown;
    }
}

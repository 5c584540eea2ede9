package com.cg.android.proximityalarm;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/* Posts name-value pairs form-encoded to the account server and returns the body of its answer,
 * or "httpError" when the server does not answer 200. The system property alarm.server, when set
 * (e.g. http://localhost:8080), replaces the scheme and host of the url.
 * Plain http only: httpclient's TLS socket factory clashes with the older org.apache.http classes
 * that Android itself carries.
 */
public class WebServiceClient
{
	final static private String TAG = "WebServiceClient";

	public String sendReceive( String url, List<NameValuePair> nameValuePair )
			throws ClientProtocolException, URISyntaxException, IOException
	{
		URI uri = new URI( url );
		String server = System.getProperty( "alarm.server" );
		if( null != server )
		{
			uri = new URI( server + uri.getRawPath() );
		}
		AlarmOperation.addLog( TAG, "Posting to " + uri );
		HttpPost post = new HttpPost( uri );
		post.setEntity( new UrlEncodedFormEntity( nameValuePair, "UTF-8" ) );
		CloseableHttpClient client = HttpClients.createMinimal( new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
					.register( "http", PlainConnectionSocketFactory.getSocketFactory() ).build() ) );
		try
		{
			HttpResponse response = client.execute( post );
			String body = EntityUtils.toString( response.getEntity(), "UTF-8" );
			if( 200 != response.getStatusLine().getStatusCode() )
			{
				return "httpError";
			}
			return body;
		}
		finally
		{
			client.close();
		}
	}
}

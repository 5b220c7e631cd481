/*
 * Posts a URL-encoded form to a given URL on a worker thread and blocks the caller until that
 * thread ends, then returns the last line of the response body. The response, its entity and the
 * result text live in static fields shared by all calls. The method is synchronized on the class,
 * so calls run one at a time. A ClientProtocolException or IOException leaves the result as the
 * empty string.
 */
package net.elmetra.westtravel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SendHttp {
	static private HttpResponse mHttpResponse = null;
	static private HttpEntity mHttpResponseEntity = null;
	static private String resString = "";

	public static synchronized String SendSid(final List<NameValuePair> nameValuePair,
			final String URL) {
		// This is cleared first so that a failed request cannot return the previous call's text.
		resString = "";
		Thread sender = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {

					HttpPost httpPost = new HttpPost(URL);
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					mHttpResponse = httpClient.execute(httpPost);
					mHttpResponseEntity = mHttpResponse.getEntity();
					InputStream inputStream = mHttpResponseEntity.getContent();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(inputStream));
					String lineString = "";
					String str = "";
					// only the last line of the response is kept
					while ((str = in.readLine()) != null) {
						lineString = str;
					}
					// Example: a body of "a\nb\nok" yields "ok", and an empty body yields "".
					resString = lineString;
					System.out.println("发送sid结果:" + resString);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down whether or not the request succeeded,
					// and each call builds a new client.
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		sender.start();
		try {
			// join makes the call synchronous, so resString is read after the worker has written
			// it. If the waiting thread is interrupted, whatever resString holds at that moment is
			// returned.
			sender.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return resString;
	}

}

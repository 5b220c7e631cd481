/*
 * Wraps one AsyncHttpClient that everything shares through getInstance, so requests from every
 * screen go through the same client and can be cancelled by the Context they were started with.
 * The map form of doGet adapts the library's response handler to an AsyncHttpCallback: it passes
 * the status and raw body on success and only the Throwable on failure.
 */
package org.elmetra.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

import org.apache.http.Header;

/**
 * One asynchronous HTTP client for the whole program.
 */
public final class AsyncHttp {

	private static final AsyncHttp msInstance = new AsyncHttp();

	private final AsyncHttpClient mClient = new AsyncHttpClient();

	private AsyncHttp() {
	}

	public static AsyncHttp getInstance() {
		return msInstance;
	}

	public void doGet(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
		mClient.get(context, url, params, handler);
	}

	/**
	 * Sends the map as parameters; the answer goes to onComplete, a failure to onException.
	 */
	public void doGet(Context context, String url, Map<String, String> args, final AsyncHttpCallback callback) {
		doGet(context, url, new RequestParams(args), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callback.onComplete(statusCode, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callback.onException(error);
			}
		});
	}

	public void cancelRequest(Context context, boolean mayInterruptIfRunning) {
		// Cancels every request started with this context, whichever doGet overload issued it.
		mClient.cancelRequests(context, mayInterruptIfRunning);
	}
}

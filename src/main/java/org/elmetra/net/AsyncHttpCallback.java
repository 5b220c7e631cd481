/*
 * Callback contract with one method per outcome of a request.
 */
package org.elmetra.net;

/**
 * Async http callback
 */
public interface AsyncHttpCallback {
	/**
	 * The body arrives as raw bytes, so implementers do any decoding.
	 */
	void onComplete(int statusCode, byte[] body);
	/**
	 * The failure reaches the callback as a Throwable.
	 */
	void onException(Throwable e);
}

// Stand-in for the UC game SDK, which no registry serves: thrown when a listener is null.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException(String message) {
		super(message);
	}
}

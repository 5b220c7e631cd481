// Stand-in for the UC game SDK, which no registry serves: callback for SDK answers.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}

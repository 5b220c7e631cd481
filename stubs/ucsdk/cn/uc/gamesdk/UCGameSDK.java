// Stand-in for the UC game SDK, which no registry serves: answers at once,
// on the caller's thread, and keeps its state for tests to read.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
	private static final UCGameSDK INSTANCE = new UCGameSDK();
	private static boolean answerPaid;
	private static int counter;

	private boolean initialized;
	private String sid;
	private boolean floatCreated;
	private boolean floatShown;
	private String lastExtendType;
	private Object lastExtendData;

	public static UCGameSDK defaultSDK() { return INSTANCE; }

	/** Test only (no main code calls it): pay() answers paid when on. Off by default. */
	public static void setAnswerPaid(boolean paid) { answerPaid = paid; }

	/** Test only: back to the start (not initialized, no session, no button) and pay unpaid. */
	public static synchronized void reset() {
		UCGameSDK s = INSTANCE;
		s.initialized = s.floatCreated = s.floatShown = false;
		s.sid = s.lastExtendType = null;
		s.lastExtendData = null;
		answerPaid = false;
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) throw new UCCallbackListenerNullException("listener is null");
	}

	public void initSDK(Context ctx, UCLogLevel level, boolean debugMode, GameParamInfo params,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		initialized = params != null && params.getCpId() != 0 && params.getGameId() != 0;
		if (initialized) listener.callback(0, "init ok");
		else listener.callback(-100, "init failed: cpId and gameId are needed");
	}

	public void setOrientation(UCOrientation o) { }

	public void setLoginUISwitch(UCLoginFaceType t) { }

	public void login(Context ctx, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		if (!initialized) { listener.callback(-10, "not initialized"); return; }
		synchronized (UCGameSDK.class) { sid = "sid" + (++counter) + "t" + System.currentTimeMillis(); }
		listener.callback(0, "login ok");
		listener.callback(-600, "login view closed");
	}

	public String getSid() { return sid; }

	public void logout() throws UCCallbackListenerNullException { sid = null; }

	public void pay(Context ctx, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!initialized) { listener.callback(-10, null); return; }
		if (sid == null) { listener.callback(-11, null); return; }
		if (answerPaid) {
			String orderId;
			synchronized (UCGameSDK.class) { orderId = "order" + (++counter) + "t" + System.currentTimeMillis(); }
			listener.callback(0, new OrderInfo(orderId, info == null ? 0f : info.getAmount()));
		}
		listener.callback(-500, null);
	}

	public void createFloatButton(Activity a, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (!initialized) throw new UCFloatButtonCreateException("not initialized");
		floatCreated = true;
	}

	public void showFloatButton(Activity a, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		floatShown = floatCreated && visible;
	}

	public void destoryFloatButton(Activity a) {
		floatCreated = false;
		floatShown = false;
	}

	public void exitSDK(Activity a, UCCallbackListener<String> listener) {
		if (listener != null) listener.callback(-702, "exit confirmed");
	}

	public void submitExtendData(String type, Object data) {
		lastExtendType = type;
		lastExtendData = data;
	}

	public boolean isInitialized() { return initialized; }
	public boolean isFloatButtonCreated() { return floatCreated; }
	public boolean isFloatButtonShown() { return floatShown; }
	public String getLastExtendType() { return lastExtendType; }
	public Object getLastExtendData() { return lastExtendData; }
}

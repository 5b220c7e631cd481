package org.elmetra.lib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the charge actions by type; the engine's charge requests come in through doCharge.
 */
public final class GameCharge {

	private static final Logger msLogger = LoggerFactory.getLogger(GameCharge.class);

	private static final GameCharge msInstance = new GameCharge();

	private final Map<String, ChargeAction> mActions = new HashMap<String, ChargeAction>();

	private GameCharge() {
	}

	public static GameCharge getInstance() {
		return msInstance;
	}

	public synchronized void registAction(String type, ChargeAction action) {
		mActions.put(type, action);
	}

	/**
	 * The engine's charge request: hands the parsed request to the action registered for the type.
	 */
	public static boolean doCharge(String type, String reqContent) {
		ChargeAction action;
		synchronized (msInstance) {
			action = msInstance.mActions.get(type);
		}
		if (action == null) {
			msLogger.error(GameCharge.class.getName() + "#doCharge() no action for type " + type);
			return false;
		}
		try {
			return action.doCharge(new JSONObject(reqContent));
		} catch (JSONException e) {
			msLogger.error(GameCharge.class.getName() + "#doCharge() bad request " + reqContent, e);
			return false;
		}
	}
}

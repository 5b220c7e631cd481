package org.elmetra.lib;

import org.json.JSONObject;

/**
 * A channel's way to charge, registered with GameCharge under its charge type.
 */
public interface ChargeAction {
	/**
	 * Starts a charge for the engine's request.
	 */
	boolean doCharge(JSONObject reqContent);
}

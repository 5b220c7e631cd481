package org.elmetra.net;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's endpoints by name, as the endpoint list gives them.
 */
public final class Domain {

	private static final Map<String, String> msEndpoints = new HashMap<String, String>();

	public static synchronized void setEndpoint(String name, String url) {
		msEndpoints.put(name, url);
	}

	public static synchronized String getEndpoint(String name) {
		return msEndpoints.get(name);
	}
}

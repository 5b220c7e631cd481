package net.elmetra.core;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Immutable address, port and channel; the JSON form carries the port and the channel.
 */
public final class PeerConfig {

	private static final Logger msLogger =
			LoggerFactory.getLogger(PeerConfig.class);

	// ===========================================================
	// Fields
	private final InetAddress mAddress;
	private final int mPort;
	private final String mChannel;

	// ===========================================================
	// Constructors
	public PeerConfig(final InetAddress address, final JSONObject peerConfig)
			throws JSONException {
		super();
		mAddress = address;
		// Throws JSONException if "port" is missing or not an int, so no instance exists without a
		// port.
		mPort = peerConfig.getInt("port");
		mChannel = peerConfig.optString("channel");
		// Both fields are assigned before this line, so toString can read them.
		msLogger.info(PeerConfig.class.getName() + "[" + this.toString() + "]");
	}

	// ===========================================================
	// Methods
	/**
	 * Accessor for the mAddress.
	 * 
	 * @return InetAddress
	 */
	public final InetAddress getAddress() {
		return mAddress;
	}

	/**
	 * Accessor for the mPort.
	 * 
	 * @return int
	 */
	public final int getPort() {
		return mPort;
	}

	/**
	 * Builds a fresh object each call, holding the port and the channel, which the constructor reads back.
	 */
	public final JSONObject getConfig() throws JSONException {
		JSONObject peerConfig = new JSONObject();
		peerConfig.put("port", mPort);
		peerConfig.put("channel", mChannel);
		return peerConfig;
	}

	@Override
	public boolean equals(Object object) {
		boolean isEqual = (this == object);
		if (!isEqual && object instanceof PeerConfig) {
			PeerConfig peerConfig = (PeerConfig) object;
			// mAddress must be non-null, or comparing two distinct instances throws
			// NullPointerException.
			isEqual = (mAddress.equals(peerConfig.getAddress()))
					&& (mPort == peerConfig.getPort());
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		return 31 * mAddress.hashCode() + mPort;
	}

	@Override
	public String toString() {
		return mAddress.getHostAddress() + ":" + mPort;
	}
}

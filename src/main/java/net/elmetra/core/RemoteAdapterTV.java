/*
 * Answers LAN discovery over UDP for a set of registered peer configs. A background thread binds a
 * broadcast socket, then alternates between running queued tasks and receiving datagrams. A
 * message whose action is "hz@discovery" gets a reply, sent back to its source, carrying the
 * config of each registered peer on the requested channel. registPeer also queues a subnet
 * broadcast of the new config.
 */
package net.elmetra.core;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RemoteAdapterTV implements Runnable {

	// ===========================================================
	// Constants
	private static final int BROADCAST_TIMEOUT = 300;
	private static final int BROADCAST_PORT = 56789;

	private static final Logger msLogger =
			LoggerFactory.getLogger(RemoteAdapterTV.class);

	// ===========================================================
	// Fields
	private DatagramSocket mAdapterSocket = null;
	private volatile boolean mEndThread = false;
	private final byte[] mAdapterMessage = new byte[64 * 1024];

	private final Thread mAdapterThread;
	private final WifiManager mWiFi;
	private final Context mContext;

	/**
	 * Holds tasks for the adapter thread, which runs them in insertion order between receive
	 * loops, so all sending happens on the thread that owns the socket.
	 */
	private final Vector<Runnable> mEventQueue = new Vector<Runnable>();
	private final Vector<PeerConfig> mPeerConfigs = new Vector<PeerConfig>();

	// ===========================================================
	// Constructors
	public RemoteAdapterTV(final Context context) {
		super();
		mContext = context;
		mWiFi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		mAdapterThread = new Thread(this);
	}

	// ===========================================================
	// Methods
	public synchronized void start() {
		try {
			mAdapterThread.start();
		} catch (IllegalThreadStateException exception) {
			msLogger.debug(RemoteAdapterTV.class.getName() + "#start() thread has been started!!!", exception);
		}
	}

	public synchronized void stop() {
		mEndThread = true;
		try {
			// Blocks until run() returns, which happens after the current receive times out or
			// fails. The lock on this is held meanwhile, so registPeer and unregistPeer wait until
			// stop returns.
			mAdapterThread.join();
		} catch (InterruptedException exception) {
			msLogger.debug(RemoteAdapterTV.class.getName() + "#stop() thread interrupted!!!", exception);
		}

		// Queued broadcasts that never ran are dropped, and the flag is reset only after the
		// thread has ended.
		mEventQueue.clear();
		mEndThread = false;
	}

	public synchronized void registPeer(final PeerConfig peerConfig) {
		synchronized (mPeerConfigs) {
			// Removing and then adding keeps one entry per address and port, since that is how
			// PeerConfig defines equality. It also moves a re-registered peer to the end and
			// replaces its channel.
			mPeerConfigs.remove(peerConfig);
			mPeerConfigs.addElement(peerConfig);
		}

		// Queued rather than sent here so that the send runs on the adapter thread; it goes out
		// once the current receive loop ends.
		mEventQueue.addElement(new Runnable() {
			@Override
			public void run() {
				if (mAdapterSocket != null) {
					try {
						publishPeer(peerConfig, getBroadcast(), BROADCAST_PORT);
					} catch (IOException exception) {
						msLogger.debug(RemoteAdapterTV.class.getName() + "#registPeer() broadcast address could not resolved!!!", exception);
					}
				}
			}
		});
	}

	public synchronized void unregistPeer(final PeerConfig peerConfig) {
		synchronized (mPeerConfigs) {
			mPeerConfigs.remove(peerConfig);
		}
	}

	@Override
	public void run() {
		try {
			mAdapterSocket = new DatagramSocket(BROADCAST_PORT);
			mAdapterSocket.setBroadcast(true);
			mAdapterSocket.setSoTimeout(BROADCAST_TIMEOUT);
		} catch (IOException exception) {
			if (mAdapterSocket != null) {
				mAdapterSocket.close();
				mAdapterSocket = null;
			}

			msLogger.debug(RemoteAdapterTV.class.getName() + "#run() failed to setup broadcast socket!!!", exception);
		}

		DatagramPacket packet =
				new DatagramPacket(mAdapterMessage, mAdapterMessage.length);
		while (!mEndThread && mAdapterSocket != null) {
			while (!mEndThread && !mEventQueue.isEmpty()) {
				Runnable eventRun = mEventQueue.remove(0);
				eventRun.run();
			}

			while (!mEndThread && mAdapterSocket != null) {
				try {
					mAdapterSocket.receive(packet);
					handleMessage(packet.getAddress(), packet.getPort(),
							packet.getData(), packet.getLength());
				} catch (IOException exception) {
					msLogger.debug(RemoteAdapterTV.class.getName() + "#run() error occurred while receiving the packet!!!", exception);
					// A receive timeout is also an IOException, so this break returns control to
					// the task queue about every 300 ms while no datagram arrives.
					break;
				}
			}
		}

		if (mAdapterSocket != null) {
			mAdapterSocket.close();
			mAdapterSocket = null;
		}
	}

	private InetAddress getBroadcast() throws IOException {
		DhcpInfo dhcpinfo = mWiFi.getDhcpInfo();
		if (dhcpinfo != null) {
			// subnet broadcast address; DhcpInfo stores addresses low byte first
			int broadcast =
					((dhcpinfo.ipAddress & dhcpinfo.netmask) | ~dhcpinfo.netmask);
			byte[] ipAddress = new byte[4];
			for (int i = 0; i < ipAddress.length; i++) {
				ipAddress[i] = (byte) ((broadcast >> (i * 8)) & 0xFF);
			}

			return InetAddress.getByAddress(ipAddress);
		}

		msLogger.debug(RemoteAdapterTV.class.getName() + "#getBroadcast() could not get dhcpinfo!!!");
		return InetAddress.getByName("255.255.255.255");
	}

	private void sendMessage(final byte[] data, final int length, final InetAddress address, final int port) throws IOException {
		if (mAdapterSocket != null) {
			DatagramPacket packet =
					new DatagramPacket(data, length, address, port);
			mAdapterSocket.send(packet);
		}
	}

	private void handleMessage(final InetAddress address, final int port, final byte[] data, final int length) {
		try {
			// The body is decoded with the platform default charset. A non-JSON body, or a missing
			// action or channel key, throws and is only logged, so no reply is sent.
			JSONObject receivedMsg = new JSONObject(new String(data, 0, length));
			if (receivedMsg.getString("action").equals("hz@discovery")) {
				publishPeer(address, port, receivedMsg.getString("channel"));
			}
		} catch (Exception exception) {
			msLogger.debug(RemoteAdapterTV.class.getName() + "#handleMessage() error occurred while parsing received message!!!", exception);
		}
	}

	private void publishPeer(final InetAddress address, final int port, final String channel) {
		synchronized (mPeerConfigs) {
			for (int i = 0; i < mPeerConfigs.size(); ++i) {
				try {
					// Only peers whose channel exactly equals the requested one are answered, one
					// datagram each. A failure for one peer is logged and the loop moves on to the
					// next.
					if (mPeerConfigs.get(i).getConfig().optString("channel")
							.equals(channel)) {
						publishPeer(mPeerConfigs.get(i), address, port);
					}
				} catch (Exception exception) {
					msLogger.debug(RemoteAdapterTV.class.getName() + "#publishPeer() error occurred!!!", exception);
				}
			}
		}
	}

	private void publishPeer(final PeerConfig peerConfig, final InetAddress address, final int port) {
		JSONObject object = new JSONObject();
		try {
			// Replies and broadcasts share this format, with the peer's port and channel under
			// config; the peer's address is not included.
			String message = object.put("action", "")
					.put("config", peerConfig.getConfig()).toString();
			byte[] data = message.getBytes();
			sendMessage(data, data.length, address, port);
		} catch (JSONException exception) {
			msLogger.debug(RemoteAdapterTV.class.getName() + "#publishPeer() error occurred while construct peerconfig!!!", exception);
		} catch (IOException exception) {
			msLogger.debug(RemoteAdapterTV.class.getName() + "#publishPeer() error occurred while sending message", exception);
		}
	}
}

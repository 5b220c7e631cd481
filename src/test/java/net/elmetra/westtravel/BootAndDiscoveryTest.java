/*
 * Robolectric tests for boot handling and LAN discovery. BootComplete must be the manifest's boot
 * receiver and must record a timestamp. It starts the bundled MultiscreenService, or, once the
 * separate multiscreen package is installed, that package's service by action. MultiscreenService
 * must hold UDP port 56789 only while it lives, and RemoteAdapterTV must answer discovery
 * datagrams with a registered peer's config. The helpers send and await datagrams on loopback.
 */
package net.elmetra.westtravel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import cn.aldavex.service.MultiscreenService;

import java.net.*;
import java.util.*;

import net.elmetra.core.PeerConfig;
import net.elmetra.core.RemoteAdapterTV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BootAndDiscoveryTest {

	/**
	 * The discovery port the adapter binds; the tests find out whether it is held by binding it
	 * themselves or by probing it.
	 */
	private static final int PORT = 56789;
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	/**
	 * A discovery request whose channel matches the peer's config below; requests for other
	 * channels get no answer.
	 */
	private static final String DISCOVERY = "{\"action\":\"hz@discovery\",\"channel\":\"uc频道\"}";

	@Test
	public void bootStartsTheLocalOrTheInstalledService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(BootComplete.class.getName(), app.getPackageManager()
				.queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);

		new BootComplete().onReceive(app, boot);
		// The boot time is stored in the "boot" preferences as text shaped like "yyyy-MM-dd
		// HH:mm:ss".
		assertTrue(app.getSharedPreferences("boot", Context.MODE_PRIVATE).getString("timestamp", "")
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(MultiscreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		PackageInfo multiscreen = new PackageInfo();
		multiscreen.packageName = "cn.aldavex.multiscreen";
		shadowOf(app.getPackageManager()).installPackage(multiscreen);
		new BootComplete().onReceive(app, boot);
		assertEquals("cn.aldavex.service.remote.MultiscreenService",
				shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void serviceHoldsTheDiscoveryPortWhileItLives() throws Exception {
		ServiceController<MultiscreenService> service = Robolectric.buildService(MultiscreenService.class).create();
		try {
			awaitAdapter();
			// Binding the port fails while the service lives, and after destroy the same bind
			// succeeds, which shows that stop released the port.
			assertThrows(BindException.class, () -> new DatagramSocket(PORT));
		} finally {
			service.destroy();
		}
		new DatagramSocket(PORT).close();
	}

	@Test
	public void adapterAnswersDiscoveryForItsPeers() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// registPeer announces to the DHCP broadcast address: keep it on loopback
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		PeerConfig peer = new PeerConfig(LOOPBACK, new JSONObject("{\"port\":4321,\"channel\":\"uc频道\"}"));
		// Two PeerConfigs with the same address and config are equal and hash alike, so the set
		// holds one.
		assertEquals(1, new HashSet<>(List.of(peer, new PeerConfig(LOOPBACK, peer.getConfig()))).size());
		RemoteAdapterTV adapter = new RemoteAdapterTV(app);
		adapter.start();
		try (DatagramSocket socket = new DatagramSocket(0, LOOPBACK)) {
			awaitAdapter();
			adapter.registPeer(peer);
			// The answer wraps the peer's config with an empty action.
			assertEquals("{\"action\":\"\",\"config\":{\"port\":4321,\"channel\":\"uc频道\"}}", ask(socket, DISCOVERY));

			// A datagram that is not JSON must not stop the adapter: the discovery after it still
			// gets an answer.
			send(socket, "no json");
			assertNotNull(ask(socket, DISCOVERY));
			// A request for another channel, and any request after the peer is unregistered, gets
			// no answer within the timeout.
			assertNull(ask(socket, "{\"action\":\"hz@discovery\",\"channel\":\"other\"}"));
			adapter.unregistPeer(peer);
			assertNull(ask(socket, DISCOVERY));
		} finally {
			adapter.stop();
		}
	}

	/** The answer to the message, or null when none comes within 1 s. */
	private static String ask(DatagramSocket socket, String message) throws Exception {
		send(socket, message);
		// A 4096-byte buffer; a longer answer would be cut to that length.
		DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
		socket.setSoTimeout(1000);
		try {
			socket.receive(packet);
		} catch (SocketTimeoutException none) {
			return null;
		}
		return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
	}

	private static void send(DatagramSocket socket, String message) throws Exception {
		byte[] data = message.getBytes("UTF-8");
		socket.send(new DatagramPacket(data, data.length, LOOPBACK, PORT));
	}

	/** Waits (5 s at most) till the port is held: until then datagrams to it are refused. */
	private static void awaitAdapter() throws Exception {
		// 25 tries with a 200 ms receive timeout give the 5 s bound. A datagram to an unbound
		// loopback port is refused, and the connected socket reports that as
		// PortUnreachableException. A timeout means the datagram reached a bound socket that did
		// not answer.
		for (int i = 0; i < 25; i++) {
			try (DatagramSocket probe = new DatagramSocket(0, LOOPBACK)) {
				probe.connect(LOOPBACK, PORT);
				probe.setSoTimeout(200);
				probe.send(new DatagramPacket(new byte[] { 'x' }, 1));
				probe.receive(new DatagramPacket(new byte[1], 1));
			} catch (SocketTimeoutException held) {
				return;
			} catch (PortUnreachableException refused) {
				Thread.sleep(100);
			}
		}
		fail("nothing holds port " + PORT);
	}
}

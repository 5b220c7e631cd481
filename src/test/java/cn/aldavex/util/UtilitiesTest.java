/*
 * Robolectric tests for utility code around the game. They cover FrameworkUtil's file, package,
 * telephony and machine queries; HZSDKTOOLS's JSON, toast, network and engine-notice helpers; and
 * StringUtils' blank checks and number parsing. They also check Java serialization of two request
 * beans and SendHttp.SendSid against a local GameServer. Package values such as channel "uc" and
 * version 1 / "1.0" are what the app under test declares. The engine notice is checked through the
 * printed output of the native "game" library, which Harness collects.
 */
package cn.aldavex.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velrotor.appstore.beans.InternalRequest;
import com.velrotor.appstore.beans.OtherAttributeRequest;
import com.velrotor.appstore.utils.StringUtils;

import gameserver.GameServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.*;

import net.elmetra.westtravel.SendHttp;
import net.elmetra.westtravel.uc.HZSDKTOOLS;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.elmetra.Harness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void frameworkUtilFilesAndPackage() throws Exception {
		File root = Files.createTempDirectory("fw").toFile();
		File nested = new File(root, "a/b/c");
		FrameworkUtil.createPath(nested.getPath());
		assertTrue(nested.isDirectory());
		File file = new File(root, "file");
		assertTrue(file.createNewFile());
		// createPath on an existing plain file leaves a directory at that path, as the next
		// assertion shows.
		FrameworkUtil.createPath(file.getPath());
		assertTrue(file.isDirectory());
		FrameworkUtil.setPermission("750", file.getPath());
		// Mode "750" is read as octal: rwx for the owner, r-x for the group and nothing for
		// others.
		assertEquals(PosixFilePermissions.fromString("rwxr-x---"), Files.getPosixFilePermissions(file.toPath()));

		assertEquals("uc", FrameworkUtil.getMetaString(app, "channel"));
		assertNull(FrameworkUtil.getMetaString(app, "missing"));
		assertEquals(1, FrameworkUtil.getVersionCode(app));
		assertEquals("1.0", FrameworkUtil.getVersionName(app));
		// An unknown package name gives an empty string rather than null.
		assertEquals("", FrameworkUtil.getApplicationName(app, "no.such.app"));
	}

	@Test
	public void frameworkUtilTelephony() {
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
		// With no device id from the telephony shadow, getDeviceId falls back to the ANDROID_ID
		// set above, while getIMEI and getPhoneNumber give empty strings.
		shadowOf(phone).setDeviceId(null);
		assertEquals("a1d", FrameworkUtil.getDeviceId(app));
		assertEquals("", FrameworkUtil.getIMEI(app));
		assertEquals("", FrameworkUtil.getPhoneNumber(app));
		shadowOf(phone).setLine1Number("555");
		assertEquals("555", FrameworkUtil.getPhoneNumber(app));
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("LTE", FrameworkUtil.getNetworkType(app));
		shadowOf(phone).setNetworkType(20); // NR: past the table
		assertEquals("UNKNOWN", FrameworkUtil.getNetworkType(app));
		assertEquals("GSM", FrameworkUtil.getPhoneType(app));
	}

	@Test
	public void frameworkUtilMachine() throws Exception {
		// The kernel version is the third space-separated word of the first line of /proc/version,
		// so this test needs a host that has /proc.
		String kernel = Files.readAllLines(Paths.get("/proc/version")).get(0).split(" ")[2];
		assertFalse(kernel.isEmpty());
		assertEquals(kernel, FrameworkUtil.getKernelVersion());
		assertTrue(FrameworkUtil.getScreenWidth(app) > 0 && FrameworkUtil.getScreenHeight(app) > 0);
		assertTrue(FrameworkUtil.getCpuCoreNum() > 0);
		assertTrue(FrameworkUtil.getMemorySize() > 0);
		// /proc/cpuinfo's first line and cpufreq differ by machine
		assertNotNull(FrameworkUtil.getCpuName());
		assertTrue(FrameworkUtil.getCpuMaxFreq() >= 0);
	}

	@Test
	public void hzsdkTools() throws Exception {
		String json = "{\"k\":\"v\"}";
		assertEquals("v", HZSDKTOOLS.GetStrFromJson(json, "k"));
		// A missing key and text that is not JSON both give "", so the joined string is empty only
		// if each call does.
		assertEquals("", HZSDKTOOLS.GetStrFromJson(json, "x") + HZSDKTOOLS.GetStrFromJson("no json", "k"));
		assertTrue(HZSDKTOOLS.IsEmpty(null) && HZSDKTOOLS.IsEmpty(""));
		// A single space counts as content here, unlike StringUtils.isBlank below.
		assertFalse(HZSDKTOOLS.IsEmpty(" "));

		// NoticeGameSuccess reaches the engine through a native call, so the library is loaded
		// first. The first printed() call discards earlier output, so only this notice is
		// searched.
		System.loadLibrary("game");
		Harness.printed();
		HZSDKTOOLS.NoticeGameSuccess("u1");
		assertTrue(Harness.printed().contains("onLoginComplete {\"ret\":0,\"platformid\":\"u1\"}"));

		HZSDKTOOLS.ShowToast(Robolectric.buildActivity(Activity.class).setup().get(), "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// A null context counts as no network. Clearing the shadow's active network afterwards
		// turns the app's answer from true to false.
		assertFalse(HZSDKTOOLS.isNetworkAvailable(null));
		assertTrue(HZSDKTOOLS.isNetworkAvailable(app));
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(HZSDKTOOLS.isNetworkAvailable(app));
	}

	@Test
	public void stringUtilsAndBeans() throws Exception {
		for (String blank : new String[] { null, "", "  ", "\t" }) {
			assertTrue(StringUtils.isBlank(blank) && !StringUtils.isNotBlank(blank));
		}
		assertTrue(!StringUtils.isBlank("bob") && StringUtils.isNotBlank("bob"));
		// Blank input takes the default (" " gives 7), and numeric text is parsed ("42" gives 42);
		// text that is neither throws.
		assertEquals("7 42", StringUtils.toInt(" ", 7) + " " + StringUtils.toInt("42", 7));
		assertEquals("1.5 2.5", StringUtils.toDouble(null, 1.5) + " " + StringUtils.toDouble("2.5", 1.5));
		assertEquals("3.0 0.5", StringUtils.toFloat("", 3f) + " " + StringUtils.toFloat("0.5", 3f));
		assertThrows(NumberFormatException.class, () -> StringUtils.toInt("abc", 7));

		InternalRequest internal = new InternalRequest();
		internal.setProductCode("P1");
		internal.setExchange(3);
		// Writing the bean out and reading it back checks that each set field survives Java
		// serialization.
		internal = roundTrip(internal);
		assertEquals("P1 3", internal.getProductCode() + " " + internal.getExchange());
		OtherAttributeRequest other = new OtherAttributeRequest();
		other.setKey(9);
		other.setVarStrOne("s");
		other.setVarDouble(1.25);
		other = roundTrip(other);
		assertEquals("9 s 1.25", other.getKey() + " " + other.getVarStrOne() + " " + other.getVarDouble());
	}

	@Test
	public void sendSidPostsAndKeepsTheLastLine() throws Exception {
		GameServer server = GameServer.start(0, new File("."));
		String url = server.url("/uc/siddispatcher.php");
		List<NameValuePair> form = List.of(new BasicNameValuePair("sid", "abc"), new BasicNameValuePair("x", "1"));
		try {
			// The expected answer comes from a plain GET to the same script with the sid in the
			// query, so SendSid's form post must produce the same text.
			String answer = new String(new URL(url + "?sid=abc").openStream().readAllBytes(), "UTF-8");
			assertEquals(answer, SendHttp.SendSid(form, url));
		} finally {
			server.stop();
		}
		// a failed send keeps no earlier answer
		assertEquals("", SendHttp.SendSid(form, url));
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(T bean) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(bean);
		}
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}

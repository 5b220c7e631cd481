/*
 * Robolectric tests that drive WesttravelActivity the way the native engine would, then read back
 * what it sent to the engine, the UC SDK and Umeng. Each test starts a local GameServer through
 * Harness, builds the screen, and drains Umeng and the printed engine output so that it sees only
 * its own effects. Engine calls are seen as printed lines such as onLoginComplete, UC state
 * through UCGameSDK's getters, and Umeng's queued events and log through umeng().
 */
package net.elmetra.westtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.analytics.pro.ap;
import com.umeng.analytics.pro.aq;
import com.umeng.analytics.pro.bx;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.elmetra.charge.application.Appli;

import org.elmetra.Harness;
import org.elmetra.lib.GameCharge;
import org.elmetra.lib.GameHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The older game screen as the engine drives it, with what reaches the UC SDK and Umeng. */
@RunWith(RobolectricTestRunner.class)
public class OldGameScreenTest {
	/**
	 * The SDK's shared default instance; reset() in start() clears what earlier tests left in it.
	 */
	private static final UCGameSDK UC = UCGameSDK.defaultSDK();
	private GameServer mServer;
	private ActivityController<WesttravelActivity> mScreen;

	@Before
	public void start() throws Exception {
		UCGameSDK.reset();
		mServer = Harness.serve(Files.createTempDirectory("gs").toFile());
		mScreen = Robolectric.buildActivity(WesttravelActivity.class).setup();
		// Called here to empty Umeng's queue and the log entries that setup produced, as
		// Harness.printed() does for engine output.
		umeng();
		Harness.printed();
	}

	@After
	public void stop() {
		UMGameAgent.setDebugMode(false);
		mServer.stop();
	}

	/** What reached Umeng since the last call: its queued events (ap.l, by reflection, taken on its
	 * event worker after its session worker: after all handed to them) and its log. */
	static String umeng() throws Exception {
		// An empty task on the session worker completes only after the work queued there before
		// it, so waiting on it flushes that worker.
		FutureTask<Object> session = new FutureTask<>(() -> null);
		bx.a(session);
		session.get(5, TimeUnit.SECONDS);
		Field queue = ap.class.getDeclaredField("l");
		queue.setAccessible(true);
		ap events = aq.b(RuntimeEnvironment.getApplication()).a(RuntimeEnvironment.getApplication());
		// Reads and replaces the private event list on the event worker itself, so nothing is
		// added between the read and the reset.
		FutureTask<Object> take = new FutureTask<>(() -> {
			Object taken = queue.get(events);
			queue.set(events, new JSONArray());
			return taken;
		});
		bx.b(take);
		StringBuilder seen = new StringBuilder().append(take.get(5, TimeUnit.SECONDS));
		// Umeng's log lines come from ShadowLog and are cleared after reading, so the next call
		// sees only new ones.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			seen.append('\n').append(item.tag).append(": ").append(item.msg);
		}
		ShadowLog.clear();
		return seen.toString();
	}

	/** Logs in as the engine does; returns the engine's login line. */
	private String login() throws Exception {
		mScreen.get().doLogin("", "");
		StringBuilder out = new StringBuilder();
		// The login line may need more than one wait, so up to two rounds of idling collect
		// printed output until onLoginComplete shows up. substring then drops whatever came before
		// it.
		for (int i = 0; i < 2 && out.indexOf("onLoginComplete") < 0; i++) {
			Harness.idleUntil(() -> out.append(Harness.printed()).indexOf("onLoginComplete") >= 0);
		}
		return out.substring(out.indexOf("onLoginComplete")).trim();
	}

	@Test
	public void loginHandsTheDispatchersUcidToTheEngineOrRet1() throws Exception {
		String line = login();
		String answer = new String(new URL(mServer.url("/uc/siddispatcher.php?sid=" + UC.getSid()))
				.openStream().readAllBytes(), "UTF-8");
		assertEquals("onLoginComplete {\"ret\":0,\"platformid\":\""
				+ new JSONObject(answer).getString("ucid") + "\"}", line);
		assertTrue(UC.isInitialized() && UC.isFloatButtonShown());

		// A server path that answers without a ucid field makes login report ret 1.
		UcSdkConfig.URL = mServer.url("/endpoint"); // answers, but with no ucid
		assertEquals("onLoginComplete {\"ret\":1}", login());
		// The socket is closed on leaving the try, so the URL names a port that nothing listens on
		// and the connection fails.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			UcSdkConfig.URL = "http://127.0.0.1:" + closed.getLocalPort() + "/uc/siddispatcher.php";
		}
		assertEquals("onLoginComplete {\"ret\":1}", login());
	}

	@Test
	public void chargeReportsPaidWithAnalyticsAndUnpaidAsResult1() throws Exception {
		login();
		String order = "{\"orderid0\":\"A1\",\"userid\":\"7\",\"orderprice\":\"600\",\"ordernum\":\"60\"}";
		UCGameSDK.setAnswerPaid(true);
		GameCharge.doCharge("UC", order);
		assertTrue(Harness.printed().contains(
				"onChargeComplete {\"channel\":\"UC\",\"orderid0\":\"A1\",\"result\":0}"));
		String seen = umeng();
		// An order priced 600 must show up as a pay event with cash 600 and coin 6000, and as a
		// purchase event for order A1 priced "6.0".
		for (String text : new String[] { "\"id\":\"pay\"", "\"cash\":600", "\"coin\":6000",
				"\"id\":\"purchase\"", "\"orderId\":\"A1\"", "\"price\":\"6.0\"" }) {
			assertTrue(text + " in " + seen, seen.contains(text));
		}

		UCGameSDK.setAnswerPaid(false);
		GameCharge.doCharge("UC", order);
		assertTrue(Harness.printed().contains(
				"onChargeComplete {\"channel\":\"UC\",\"orderid0\":\"A1\",\"result\":1}"));
		// An unpaid charge reports result 1 and adds no Umeng event.
		assertFalse(umeng().contains("\"id\""));
	}

	@Test
	public void playerDataReachesUmengAsThreeEventsOnlyWhenComplete() throws Exception {
		// Every key is set to 7. The list lacks xu_kong_zang_jing, so the first report is
		// incomplete and sends nothing.
		JSONObject data = new JSONObject();
		for (String key : ("roleId roleLevel vipLevel pass_level_count yellow_key blue_key red_key vip_gold"
				+ " gold soul stone ren_shen_guo tian_xian_guo mi_xia mi_yao slaveNum bao_change_jing"
				+ " ben_ge_jing da_ban_nuo_jing da_guang_ming_jing da_kong_que_jing en_yi_jing fa_hua_jing"
				+ " jin_gang_jing nie_pan_jing").split(" ")) {
			data.put(key, 7);
		}
		GameHelper.onUserData(data.toString());
		assertFalse(umeng().contains("\"id\""));

		// With that key added the data is complete and yields the status, item and jingshu events.
		GameHelper.onUserData(data.put("xu_kong_zang_jing", 7).toString());
		String seen = umeng();
		for (String id : new String[] { "status", "item", "jingshu" }) {
			assertTrue(id + " in " + seen, seen.contains("\"id\":\"" + id + "\""));
		}
	}

	@Test
	public void roleInfoReachesUcAsLoginGameRole() {
		GameHelper.onUserInfo("{\"roleId\":7}");
		// Role info with only a roleId is not passed to UC.
		assertNull(UC.getLastExtendType());

		GameHelper.onUserInfo("{\"roleId\":7,\"roleName\":\"x\",\"roleLevel\":3,\"zoneID\":1,\"zoneName\":\"z\"}");
		assertEquals("loginGameRole", UC.getLastExtendType());
		// UC receives roleId and roleLevel as strings, and zoneID renamed to zoneId and kept as a
		// number.
		assertEquals("{\"roleId\":\"7\",\"roleName\":\"x\",\"roleLevel\":\"3\",\"zoneId\":1,\"zoneName\":\"z\"}",
				UC.getLastExtendData().toString());
	}

	@Test
	public void exitFinishesAndDestroyReleasesTheUcSession() throws Exception {
		login();
		mScreen.get().exitGame(true);
		Harness.idleUntil(mScreen.get()::isFinishing);
		assertTrue(mScreen.get().isFinishing());
		// Exiting only finishes the screen. The UC float button and session stay until onDestroy,
		// which removes the button and clears the sid.
		assertTrue(UC.isFloatButtonShown() && UC.getSid() != null);

		mScreen.destroy();
		assertFalse(UC.isFloatButtonCreated() || UC.isFloatButtonShown());
		assertNull(UC.getSid());
	}

	@Test
	public void applicationSetsTheSessionAndTheScreenReportsPauseAndResume() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Appli);
		// The application class sets Umeng's session continuation to 30 minutes, which is 30 × 60
		// × 1000 ms.
		assertEquals(30 * 60 * 1000L, AnalyticsConfig.kContinueSessionMillis);

		UMGameAgent.setDebugMode(true);
		mScreen.pause();
		// With debug logging on, pause and resume are seen through Umeng's log; resume logs a
		// failed app-key lookup, which still shows the call reached Umeng.
		assertTrue(umeng().contains("MobclickAgent: onPause called before onResume"));
		mScreen.resume();
		assertTrue(umeng().contains("com.umeng.analytics.pro.bt: getAppkey failed"));
	}
}

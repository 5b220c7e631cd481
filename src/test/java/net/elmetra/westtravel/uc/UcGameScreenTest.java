/*
 * Robolectric tests for the UC build's WesttravelActivity: SDK initialisation, login through the
 * sid dispatcher, charges, role info, exit, configuration changes and Umeng pause and resume.
 * setUp resets UCGameSDK and LoginHelper's static init and login flags, and serves a temporary
 * folder through GameServer. tearDown restores UcSdkConfig.cpId, which
 * failedInitShowsToastAndLoginFails sets to 0. Results sent to the engine are read as printed
 * lines through engineGot.
 */
package net.elmetra.westtravel.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.umeng.analytics.MobclickAgent;

import gameserver.GameServer;

import java.net.ServerSocket;
import java.net.URL;

import org.elmetra.Harness;
import org.elmetra.lib.GameCharge;
import org.elmetra.lib.GameHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UcGameScreenTest {

	/**
	 * The charge request handed to GameCharge as the engine would send it; each report echoes its
	 * orderid0.
	 */
	private static final String CHARGE = "{\"orderid0\":\"A1\",\"userid\":\"7\",\"orderprice\":\"600\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final UCGameSDK sdk = UCGameSDK.defaultSDK();
	private final StringBuilder printed = new StringBuilder();
	private GameServer server;
	private ActivityController<WesttravelActivity> controller;

	@Before
	public void setUp() throws Exception {
		UCGameSDK.reset();
		// These flags are static, so they carry over between tests unless they are cleared here.
		LoginHelper.INIT_STATUS = false;
		LoginHelper.LOGIN_STATUS = false;
		server = Harness.serve(folder.getRoot());
		Harness.printed();
	}

	@After
	public void tearDown() {
		UcSdkConfig.cpId = 49516;
		server.stop();
	}

	private WesttravelActivity start() {
		controller = Robolectric.buildActivity(WesttravelActivity.class).setup();
		return controller.get();
	}

	@Test
	public void startInitsUcAndShowsTheFloatButton() {
		start();
		assertTrue(LoginHelper.INIT_STATUS);
		assertTrue(sdk.isFloatButtonShown());
	}

	@Test
	public void failedInitShowsToastAndLoginFails() throws Exception {
		// A cpId of 0 makes SDK init fail: the screen shows a toast and no float button, and login
		// reports ret 1 to the engine.
		UcSdkConfig.cpId = 0;
		start().doLogin("", "");
		assertEquals("支付sdk初始化失败，请退出游戏重试", ShadowToast.getTextOfLatestToast());
		assertFalse(sdk.isFloatButtonShown());
		assertTrue(engineGot("onLoginComplete {\"ret\":1}"));
	}

	@Test
	public void loginSendsTheSidAndReportsThePlatformId() throws Exception {
		start().doLogin("", "");
		// The expected platform id is whatever the dispatcher answers for the SDK's current sid.
		String answer = new String(new URL(server.url("/uc/siddispatcher.php?sid=" + sdk.getSid())).openStream().readAllBytes());
		assertTrue(engineGot("onLoginComplete {\"ret\":0,\"platformid\":\"" + new JSONObject(answer).getString("platformid") + "\"}"));
	}

	@Test
	public void loginFailuresReportRetOne() throws Exception {
		WesttravelActivity game = start();
		// Clearing INIT_STATUS after start makes login fail at once with ret 1.
		LoginHelper.INIT_STATUS = false;
		game.doLogin("", "");
		assertTrue(engineGot("onLoginComplete {\"ret\":1}"));

		LoginHelper.INIT_STATUS = true;
		folder.newFile("empty");
		// With an empty file as the dispatcher's answer, login shows an error dialog and sends
		// nothing to the engine until the dialog's positive button is clicked.
		UcSdkConfig.URL = server.url("/files/empty");
		game.doLogin("", "");
		AlertDialog dialog = Harness.waitForDialog();
		assertEquals("获取UC帐号失败！", shadowOf(dialog).getMessage().toString());
		assertFalse(Harness.printed().contains("onLoginComplete"));
		Harness.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(engineGot("onLoginComplete {\"ret\":1}"));

		// The socket is closed after the try, so connections to the port are refused; this failure
		// reports ret 1 and shows a new dialog.
		try (ServerSocket socket = new ServerSocket(0)) {
			UcSdkConfig.URL = "http://127.0.0.1:" + socket.getLocalPort() + "/uc/siddispatcher.php";
		}
		game.doLogin("", "");
		assertTrue(engineGot("onLoginComplete {\"ret\":1}"));
		assertTrue(Harness.waitForDialog() != dialog);
	}

	@Test
	public void chargeReportsPaidUnpaidAndNotLoggedIn() throws Exception {
		start().doLogin("", "");
		assertTrue(engineGot("onLoginComplete {\"ret\":0"));
		// doCharge returns true once the request reaches the UC action. This first charge reports
		// result 1 while the SDK does not answer paid.
		assertTrue(GameCharge.doCharge("UC", CHARGE));
		assertTrue(engineGot("onChargeComplete {\"channel\":\"UC\",\"orderid0\":\"A1\",\"result\":1}"));
		UCGameSDK.setAnswerPaid(true);
		GameCharge.doCharge("UC", CHARGE);
		assertTrue(engineGot("onChargeComplete {\"channel\":\"UC\",\"orderid0\":\"A1\",\"result\":0}"));

		// After logout a charge reports result 1, and a new successful login line follows.
		sdk.logout();
		GameCharge.doCharge("UC", CHARGE);
		assertTrue(engineGot("onChargeComplete {\"channel\":\"UC\",\"orderid0\":\"A1\",\"result\":1}"));
		assertTrue(engineGot("onLoginComplete {\"ret\":0"));
	}

	@Test
	public void roleInfoReachesUc() throws Exception {
		start();
		GameHelper.onUserInfo("{\"roleId\":7,\"roleName\":\"悟空\",\"roleLevel\":3,\"zoneID\":1,\"zoneName\":\"一区\"}");
		assertEquals("loginGameRole", sdk.getLastExtendType());
		// roleId and roleLevel reach UC as strings, and zoneID arrives as zoneId.
		assertEquals("{\"roleId\":\"7\",\"roleName\":\"悟空\",\"roleLevel\":\"3\",\"zoneId\":1,\"zoneName\":\"一区\"}",
				sdk.getLastExtendData().toString());
	}

	@Test
	public void exitConfirmedFinishesAndLogsOut() throws Exception {
		WesttravelActivity game = start();
		game.doLogin("", "");
		// GameHelper.exitGame posts to the UI thread through the current GameActivity, so the main
		// looper is idled before the check.
		GameHelper.exitGame(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertFalse(sdk.isFloatButtonCreated());
		assertNull(sdk.getSid());

		game = start();
		// Resetting the SDK under a live screen makes the next login show an init-failed dialog
		// whose negative button finishes the screen.
		UCGameSDK.reset();
		game.doLogin("", "");
		AlertDialog dialog = Harness.waitForDialog();
		assertEquals("SDK初始化失败", shadowOf(dialog).getMessage().toString());
		Harness.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void configurationChangeShowsTheFloatButtonAgain() throws Exception {
		WesttravelActivity game = start();
		// The float button is shown from the test first, and the configuration change must leave
		// it shown.
		sdk.showFloatButton(game, 0, 0, false);
		controller.configurationChange(new Configuration(game.getResources().getConfiguration()));
		assertTrue(sdk.isFloatButtonShown());
	}

	@Test
	public void pauseAndResumeReachUmeng() throws Exception {
		start();
		MobclickAgent.setDebugMode(true);
		controller.pause();
		// Umeng in debug mode logs a pause that comes before any resume; resume then logs the
		// failed app-key lookup.
		assertTrue(umengLogged("onPause called before onResume"));
		ShadowLog.clear();
		controller.resume();
		assertTrue(umengLogged("getAppkey failed"));
		MobclickAgent.setDebugMode(false);
	}

	/** Umeng logs on its own worker; without an app key its session stays unstarted. */
	private static boolean umengLogged(String text) throws InterruptedException {
		// Waits through Harness until the text is logged, then checks again so the result holds
		// whether or not the wait saw it.
		Harness.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text)));
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
	}

	private boolean engineGot(String line) throws InterruptedException {
		// Output is gathered into printed until the line appears, and printed is then emptied so
		// the next call looks only at later output.
		Harness.idleUntil(() -> printed.append(Harness.printed()).indexOf(line) >= 0);
		boolean got = printed.indexOf(line) >= 0;
		printed.setLength(0);
		return got;
	}
}

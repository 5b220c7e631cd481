/*
 * Tests LogoActivity and GameUpdateActivity against a GameServer serving a fresh TemporaryFolder,
 * with Wi-Fi as the active network. Each test picks the server's answer by the files it puts in
 * that folder: a westtravel.dat package, a notice, a westtravel-N.apk or a list that is not XML.
 * Update tests start GameUpdateActivity directly with VersionFile extras built by offer.
 * waitForStart polls for the next intent an activity starts and consumes it.
 */
package org.elmetra.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import gameserver.GameServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.elmetra.Harness;
import org.elmetra.libkylin3d.R;
import org.elmetra.net.Domain;
import org.elmetra.net.VersionFile;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new server on its own folder, so files from one test never reach
		// another; tearDown stops it.
		server = Harness.serve(folder.getRoot());
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startLaunchesTheGameWhenNothingIsNew() throws Exception {
		// The installed and served packages both hold version 3. GameServer offers an asset only
		// for a version above the reported assetver, so with 3 reported there is nothing to offer
		// and the launcher goes on to the game screen.
		Harness.writePackage(new File(app.getFilesDir(), "westtravel.dat"), "3");
		Harness.writePackage(folder.newFile("westtravel.dat"), "3");
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// This is checked before waitForStart, so it is the text shown while the version check is
		// under way.
		assertEquals(app.getString(R.string.txt_check_update),
				((TextView) logo.findViewById(R.id.app_logo_textview)).getText().toString());

		Intent next = waitForStart(logo);
		assertEquals(net.elmetra.westtravel.uc.WesttravelActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// The endpoint list GameServer sends names "version" with its /version URL, and Domain is
		// expected to hold that URL once the game starts.
		assertEquals(server.url("/version"), Domain.getEndpoint("version"));
		assertEquals("3", new String(Files.readAllBytes(new File(app.getFilesDir(), "assets/ver.dat").toPath())));
	}

	@Test
	public void maintenanceNoticeEndsTheProgram() throws Exception {
		// A notice file makes GameServer send maintain="true" with the file's trimmed text as the
		// message, which the dialog must show unchanged.
		Files.write(folder.newFile("notice").toPath(), "停服维护".getBytes("UTF-8"));
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AlertDialog dialog = Harness.waitForDialog();
		assertEquals("停服维护", shadowOf(dialog).getMessage().toString());
		Harness.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(logo.isFinishing());
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void updateOnOfferIsPromptedWithItsSize() throws Exception {
		File pack = folder.newFile("westtravel.dat");
		Harness.writePackage(pack, "2");
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AlertDialog dialog = Harness.waitForDialog();
		// The prompt gives the package length in MiB as a float, e.g. 524288 bytes gives 0.5; the
		// test formats the size the same way, so the rounding matches.
		assertEquals(String.format(app.getString(R.string.txt_update_resource_prompt), pack.length() / 1024.0f / 1024.0f),
				shadowOf(dialog).getMessage().toString());
		Harness.click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(GameUpdateActivity.class.getName(), next.getComponent().getClassName());
		// The asset extra carries the length from the server's offer; there is no apk extra
		// because the folder holds no westtravel-N.apk.
		assertEquals(pack.length(), ((VersionFile) next.getSerializableExtra("asset")).getLength());
		assertNull(next.getSerializableExtra("apk"));

		Activity second = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Harness.click(Harness.waitForDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void unreachableServerOrBadEndpointListShowsTheFailureDialog() throws Exception {
		int closedPort;
		// Binding to port 0 and closing the socket at once yields a port with nothing listening,
		// so the first URL fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// list.txt is served with status 200 but is not XML, so the second URL covers an endpoint
		// list that cannot be parsed.
		Files.write(folder.newFile("list.txt").toPath(), "no xml".getBytes());
		for (String url : new String[] { "http://127.0.0.1:" + closedPort + "/endpoint", server.url("/files/list.txt") }) {
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
					.applicationInfo.metaData.putString("endpointgame", url);
			Robolectric.buildActivity(LogoActivity.class).setup();
			assertEquals(app.getString(R.string.txt_connect_server_failed),
					shadowOf(Harness.waitForDialog()).getMessage().toString());
			// Without the dismiss, the next pass's waitForDialog could return this dialog at once,
			// since it stays the latest showing one until a new dialog appears.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}

	@Test
	public void backKeyAsksBeforeQuitting() throws Exception {
		Harness.writePackage(folder.newFile("westtravel.dat"), "2");
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The back key must be consumed and must show the exit dialog. The negative button keeps
		// the launcher; a second press confirmed with the positive button ends it.
		assertTrue(logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.txt_exit_title), shadowOf(dialog).getTitle().toString());
		Harness.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(logo.isFinishing());
		logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Harness.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void mobileNetworkShowsTheNoWifiToast() {
		Robolectric.buildActivity(LogoActivity.class).setup();
		// Under the default Wi-Fi no toast is shown. The count carries over within the test, so
		// the later check reads the latest toast text rather than the count.
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		Robolectric.buildActivity(LogoActivity.class).setup();
		assertEquals(app.getString(R.string.txt_no_wifi_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateScreenDownloadsTheAssetAndGoesBackToTheLauncher() throws Exception {
		File pack = folder.newFile("westtravel.dat");
		Harness.writePackage(pack, "5");
		// With only an asset offer, the screen must copy the package into the files dir byte for
		// byte, fill the bar to 100 and start LogoActivity again.
		Activity update = startUpdate(offer("westtravel.dat", pack), null);
		Intent next = waitForStart(update);
		assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
		assertArrayEquals(Files.readAllBytes(pack.toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "westtravel.dat").toPath()));
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress_download)).getProgress());
		assertTrue(update.isFinishing());
	}

	@Test
	public void updateScreenHandsTheApkToTheInstaller() throws Exception {
		File apk = folder.newFile("westtravel-2.apk");
		// 4096 zero bytes are enough, since the test checks only that the ACTION_VIEW intent with
		// the package-archive type points at a local file of that length.
		Files.write(apk.toPath(), new byte[4096]);
		Intent next = waitForStart(startUpdate(null, offer(apk.getName(), apk)));
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("application/vnd.android.package-archive", next.getType());
		assertEquals(4096, new File(next.getData().getPath()).length());
	}

	@Test
	public void failedDownloadOffersRetryAndExit() throws Exception {
		File pack = folder.newFile("westtravel.dat");
		Harness.writePackage(pack, "5");
		// gone.dat is not in the folder, so GameServer answers 404; the length 10 only has to make
		// the VersionFile valid.
		VersionFile missing = new VersionFile(new JSONObject().put("url", server.url("/files/gone.dat")).put("length", 10));
		Activity update = startUpdate(missing, null);
		AlertDialog dialog = Harness.waitForDialog();
		assertEquals(app.getString(R.string.txt_update_failed), shadowOf(dialog).getMessage().toString());
		// The positive button retries. The retry fails again and must bring a new dialog instance;
		// its negative button then ends the screen.
		Harness.click(dialog, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = Harness.waitForDialog();
		assertTrue(again != dialog);
		Harness.click(again, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(update.isFinishing());
	}

	private VersionFile offer(String name, File file) throws Exception {
		return new VersionFile(new JSONObject().put("url", server.url("/files/" + name)).put("length", file.length()));
	}

	private Activity startUpdate(VersionFile asset, VersionFile apk) {
		Intent intent = new Intent(app, GameUpdateActivity.class).putExtra("asset", asset).putExtra("apk", apk);
		return Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
	}

	private static Intent waitForStart(Activity activity) throws InterruptedException {
		Harness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Waits up to 10 s. getNextStartedActivity removes the intent, so a later call sees only
		// activities started after it; with none started it returns null.
		return shadowOf(activity).getNextStartedActivity();
	}
}

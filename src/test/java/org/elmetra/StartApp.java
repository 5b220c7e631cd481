/*
 * Runs a whole start under Robolectric against a GameServer serving a temp folder that holds a
 * version-2 package. Every activity that is not a GameActivity goes to follow, which waits for it
 * to start something or show a dialog, prints its texts and any new toast, taps a dialog's
 * positive button and returns the started intent. A null intent ends the run. On the game screen
 * the engine's calls follow in order: login, role info, charge and exit.
 */
package org.elmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.elmetra.lib.GameActivity;
import org.elmetra.libkylin3d.R;
import org.elmetra.lib.GameCharge;
import org.elmetra.lib.GameHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the host's part. Serves a newer resource package, launches the manifest's launcher
 * activity, follows each activity it starts as a device would, then plays the engine's part on
 * the game screen and prints what each step showed or sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * ShadowToast.shownToastCount only grows, so this keeps the count already reported; a toast
	 * prints only when the count rises past it, and of several new ones only the latest text
	 * prints.
	 */
	private int mToasts = 0;

	@Test
	public void run() throws Exception {
		File folder = Files.createTempDirectory("gameserver").toFile();
		// GameServer offers this package only when version 2 is above the assetver the app sends,
		// e.g. to an app reporting 0 or 1.
		writePackage(new File(folder, "westtravel.dat"), "2");
		GameServer server = Harness.serve(folder);
		say("server stand-in at " + server.url("/"));

		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = launch(intent);
		while (!(activity instanceof GameActivity)) {
			Intent next = follow(activity);
			if (next == null) {
				say("stopped at " + activity.getClass().getName());
				server.stop();
				return;
			}
			activity = launch(next);
		}

		GameActivity game = (GameActivity) activity;
		say("engine: doLogin");
		game.doLogin("", "");
		// Harness.printed empties the capture on every poll, so each check sees only text printed
		// since the previous one; a showing dialog also ends the wait.
		Harness.idleUntil(() -> Harness.printed().contains("onLoginComplete") || dialogShown());
		if (dialogShown()) {
			say("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		say("engine: role info");
		GameHelper.onUserInfo("{\"roleId\":7,\"roleName\":\"悟空\",\"roleLevel\":3,\"zoneID\":1,\"zoneName\":\"一区\"}");
		say("engine: charge");
		GameCharge.doCharge("UC", "{\"orderid0\":\"A1\",\"userid\":\"7\",\"orderprice\":\"600\",\"ordernum\":\"60\"}");
		// The condition holds at once, so the loop runs zero times and the main looper is idled
		// exactly once.
		Harness.idleUntil(() -> true);
		say("engine: exitGame");
		GameHelper.exitGame(true);
		Harness.idleUntil(game::isFinishing);
		say("game screen finished: " + game.isFinishing());
		server.stop();
	}

	private Activity launch(Intent intent) throws Exception {
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		say("start " + cls.getName());
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
		return activity;
	}

	/** Waits for the activity's next step: shows what it shows, answers a dialog, returns what it starts. */
	private Intent follow(Activity activity) throws Exception {
		Harness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || dialogShown());
		// Both ids are tried on every activity; findViewById gives null where the layout lacks
		// one, so only the texts present are printed.
		for (int id : new int[] { R.id.app_logo_textview, R.id.txt_download_size }) {
			TextView text = activity.findViewById(id);
			if (text != null) {
				say("screen: " + text.getText());
			}
		}
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			say("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (shadowOf(activity).peekNextStartedActivity() == null && dialogShown()) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			say("dialog: " + shadowOf(dialog).getMessage());
			say("tap: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			Harness.click(dialog, DialogInterface.BUTTON_POSITIVE);
			Harness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		}
		// getNextStartedActivity removes the intent it returns, unlike the peek calls above, and
		// gives null when nothing was started within the waits, which stops the run.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static boolean dialogShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	private static void writePackage(File file, String version) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("assets/ver.dat"));
			zip.write(version.getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("assets/data.bin"));
			// A fixed seed gives the same bytes on every run, and random data barely compresses,
			// so the package stays near 307200 bytes rather than the few bytes
			// Harness.writePackage produces.
			byte[] data = new byte[300 * 1024];
			new Random(1).nextBytes(data);
			zip.write(data);
		}
	}

	private static void say(String line) {
		System.out.println("[start] " + line);
	}
}

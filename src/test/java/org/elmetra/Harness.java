package org.elmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part in tests and the start: the server stand-in, the settings pointed at it, the
 * main looper, and what the engine stand-in prints.
 */
public final class Harness {

	private static final ByteArrayOutputStream msEngine = new ByteArrayOutputStream();

	static {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				synchronized (msEngine) {
					msEngine.write(b, off, len);
				}
			}
		}, true));
	}

	/** Starts the server stand-in on the folder and points both settings at it. */
	public static GameServer serve(File folder) throws IOException {
		GameServer server = GameServer.start(0, folder);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("endpointgame", server.url("/endpoint"));
		String sidUrl = server.url("/uc/siddispatcher.php");
		net.elmetra.westtravel.uc.UcSdkConfig.URL = sidUrl;
		net.elmetra.westtravel.UcSdkConfig.URL = sidUrl;
		return server;
	}

	/** Runs the main looper until the condition holds, 10 s at most. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a dialog to show (10 s at most) and returns the latest. */
	public static AlertDialog waitForDialog() throws InterruptedException {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a dialog's button; the dialog handles the tap on the main looper. */
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a resource package whose assets/ver.dat holds the version. */
	public static void writePackage(File file, String version) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("assets/ver.dat"));
			zip.write(version.getBytes("UTF-8"));
		}
	}

	/** What was printed (the engine stand-in's lines among it) since the last call. */
	public static String printed() {
		synchronized (msEngine) {
			String text = msEngine.toString();
			msEngine.reset();
			return text;
		}
	}
}

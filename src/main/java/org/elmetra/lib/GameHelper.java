package org.elmetra.lib;

import android.content.Context;

import cn.aldavex.util.FrameworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bridge between the game screens and the native engine.
 */
public class GameHelper {

	private static final Logger msLogger = LoggerFactory.getLogger(GameHelper.class);

	public interface GameEventCallback {
		void userInfoCallBack(String userInfo);
	}

	public interface GameDataCallback {
		void userDataCallBack(String userData);
	}

	private static GameEventCallback msGameEventCallback = null;
	private static GameDataCallback msGameDataCallback = null;
	/** The current game screen, from its onCreate to its onDestroy. */
	static GameActivity msGameActivity = null;

	public void setGameEventCallback(GameEventCallback callback) {
		msGameEventCallback = callback;
	}

	public void setGameDataCallback(GameDataCallback callback) {
		msGameDataCallback = callback;
	}

	/** The engine hands a role's info in here. */
	public static void onUserInfo(String userInfo) {
		if (msGameEventCallback != null) {
			msGameEventCallback.userInfoCallBack(userInfo);
		}
	}

	/** The engine hands a player's data in here. */
	public static void onUserData(String userData) {
		if (msGameDataCallback != null) {
			msGameDataCallback.userDataCallBack(userData);
		}
	}

	/** Reports a login's result to the engine. */
	public static native void onLoginComplete(String rspContent);

	/** Reports a charge's result to the engine. */
	public static native void onChargeComplete(String rspContent);

	public static void exitGame(final boolean confirm) {
		final GameActivity activity = msGameActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.exitGame(confirm);
				}
			});
		}
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static String getMetaString(Context context, String key) {
		return FrameworkUtil.getMetaString(context, key);
	}

	public static int getVersionCode(Context context) {
		return FrameworkUtil.getVersionCode(context);
	}

	/**
	 * The number in the named entry of the zip file; 0 when the file or the entry is missing.
	 */
	public static int readVersion(File file, String entryName) {
		int version = 0;
		try (ZipFile zipFile = new ZipFile(file)) {
			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry != null) {
				Scanner scanner = new Scanner(zipFile.getInputStream(entry), "UTF-8");
				version = Integer.parseInt(scanner.useDelimiter("\\A").next().trim());
			}
		} catch (Exception e) {
			msLogger.debug(GameHelper.class.getName() + "#readVersion() no version in " + file, e);
		}
		return version;
	}

	/**
	 * Unpacks the game's resource package (westtravel.dat) into the writable path.
	 */
	public static void makeLibrary(Context context) {
		String path = FrameworkUtil.getWritablePath(context);
		File file = new File(path, "westtravel.dat");
		if (!file.exists()) {
			return;
		}
		byte[] buffer = new byte[64 * 1024];
		try (ZipFile zipFile = new ZipFile(file)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(path, entry.getName());
				if (entry.isDirectory()) {
					FrameworkUtil.createPath(target.getPath());
					continue;
				}
				FrameworkUtil.createPath(target.getParent());
				try (InputStream in = zipFile.getInputStream(entry);
						OutputStream out = new FileOutputStream(target)) {
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			msLogger.error(GameHelper.class.getName() + "#makeLibrary() failed to unpack " + file, e);
		}
	}
}

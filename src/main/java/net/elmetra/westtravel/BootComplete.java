/*
 * Starts a background service on each broadcast it receives. When the cn.aldavex.multiscreen
 * package is installed, it starts that package's remote service. Otherwise it first stores the
 * current local time in private preferences and then starts the bundled MultiscreenService.
 * isAvailable picks the branch by asking the package manager.
 */
package net.elmetra.westtravel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import cn.aldavex.service.MultiscreenService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BootComplete extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isAvailable(context, "cn.aldavex.multiscreen")) {
			// 已安装多屏应用，启动其远程服务
			Intent service = new Intent("cn.aldavex.service.remote.MultiscreenService").setPackage("cn.aldavex.multiscreen");
			context.startService(service);
		} else {
			// 未安装多屏应用，记录启动时间并启动本地服务
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

			SharedPreferences sp = context.getSharedPreferences("boot", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The stamp is written in yyyy-MM-dd HH:mm:ss form using the device's default time
			// zone, and each broadcast overwrites the previous one.
			editor.putString("timestamp", dateFormat.format(new Date()));
			// commit writes synchronously, so the stamp is stored before the service starts.
			editor.commit();

			Intent service = new Intent(context, MultiscreenService.class);
			context.startService(service);
		}
	}

	/**
	 * 检查指定的包是否已安装 Check if the given package has been installed.
	 */
	private boolean isAvailable(Context context, String packageName) {
		try {
			// getPackageInfo throws when the package is absent, and any exception falls through to
			// false.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			if (info != null) {
				return true;
			}
		} catch (Exception e) {
			// not installed
		}
		return false;
	}
}

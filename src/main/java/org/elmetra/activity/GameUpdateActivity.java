/*
 * Downloads an update in up to two steps and then hands off to the next screen. onCreate fetches
 * the intent's "asset" VersionFile into westtravel.dat in the files directory. When that finishes,
 * onDownloaded fetches the "apk" VersionFile into westtravel.apk and opens it with the package
 * installer if the intent carries one; otherwise it returns to LogoActivity. A null VersionFile
 * skips its download and goes straight to onDownloaded. A failed download shows a non-cancelable
 * retry-or-exit dialog.
 */
package org.elmetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.aldavex.util.FrameworkUtil;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.elmetra.libkylin3d.R;
import org.elmetra.net.AsyncHttp;
import org.elmetra.net.VersionFile;

/**
 * Downloads what the version check offers: the resource package, then the apk.
 */
public class GameUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_activity_update);
		download((VersionFile) getIntent().getSerializableExtra("asset"),
				new File(getFilesDir(), "westtravel.dat"));
	}

	@Override
	protected void onDestroy() {
		// Downloads are started with this activity as their context, so this cancels any that are
		// still running when the screen goes away.
		AsyncHttp.getInstance().cancelRequest(this, true);
		super.onDestroy();
	}

	private void download(final VersionFile versionFile, final File file) {
		if (versionFile == null) {
			onDownloaded(file);
			return;
		}
		AsyncHttp.getInstance().doGet(this, versionFile.getUrl(), null,
				new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						// The server's total size is preferred, and the length from the version
						// check is used only when the server reports none. For example, 5 MB
						// written of 20 MB sets the bar to 25, and the label shows both sizes in
						// megabytes.
						long length = totalSize > 0 ? totalSize : versionFile.getLength();
						((ProgressBar) findViewById(R.id.progress_download))
								.setProgress((int) (bytesWritten * 100 / length));
						((TextView) findViewById(R.id.txt_download_size)).setText(getString(
								R.string.txt_download, bytesWritten / 1024.0f / 1024.0f,
								length / 1024.0f / 1024.0f));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File response) {
						onDownloaded(file);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
						pushFailedDialog(versionFile, file);
					}
				});
	}

	private void onDownloaded(File file) {
		VersionFile apk = (VersionFile) getIntent().getSerializableExtra("apk");
		if (apk == null) {
			// The resource package is in place: the launcher's check now finds nothing new
			startActivity(new Intent(this, LogoActivity.class));
			finish();
		} else if (file.getName().equals("westtravel.dat")) {
			download(apk, new File(getFilesDir(), "westtravel.apk"));
		} else {
			// The apk lies in the app's private files directory, so it is made readable to all
			// with mode 644 before the installer is asked to open it.
			FrameworkUtil.setPermission("644", file.getAbsolutePath());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
			finish();
		}
	}

	private void pushFailedDialog(final VersionFile versionFile, final File file) {
		new AlertDialog.Builder(this).setMessage(R.string.txt_update_failed)
				.setCancelable(false)
				.setPositiveButton(R.string.txt_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(versionFile, file);
					}
				})
				.setNegativeButton(R.string.txt_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
	}
}

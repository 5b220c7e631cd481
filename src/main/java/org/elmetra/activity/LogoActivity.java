/*
 * Runs the startup checks before the game starts. It fetches an XML endpoint list and registers
 * each endpoint with Domain. It stops on a maintenance notice, then asks the "version" endpoint
 * whether the apk or assets need updating. Each step starts the next one from its HTTP success
 * callback, so the order is fixed: updateDomain, setupDomain, checkGame, checkUpdate. The game
 * activity is then launched directly or through GameUpdateActivity. Any network or parse failure
 * ends in a non-cancellable exit dialog.
 */
package org.elmetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.elmetra.lib.GameHelper;
import org.elmetra.libkylin3d.R;
import org.elmetra.net.AsyncHttp;
import org.elmetra.net.Domain;
import org.elmetra.net.VersionFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LogoActivity extends Activity {

	private static final Logger msLogger = LoggerFactory.getLogger(LogoActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and the no-title feature are set before setContentView, because
		// requestWindowFeature has to be called before content is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ap_activity_logo);

		checkActiveNetwork();
	}

	@Override
	protected void onDestroy() {
		// Asks AsyncHttp to cancel the requests made with this activity as their context before
		// the activity is destroyed.
		AsyncHttp.getInstance().cancelRequest(this, true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back never closes the screen directly; the key is consumed and opens the quit
		// confirmation instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pushQuitDialog();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Cancellable confirmation with OK and Cancel; OK finishes the activity and terminates the
	 * process, while Cancel only dismisses the dialog.
	 */
	private void pushQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.txt_exit_title)
				.setMessage(R.string.txt_exit_message)
				.setPositiveButton(R.string.txt_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogoActivity.this.finish();
								GameHelper.terminateProcess();
							}
						})
				.setNegativeButton(R.string.txt_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Nothing to do
							}
						}).create().show();
	}

	/**
	 * Non-cancellable dialog with a single Exit button, used for server failures and maintenance
	 * notices, so the user cannot continue past them.
	 */
	private void pushQuitDialog(String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(strMessage)
				.setCancelable(false)
				.setPositiveButton(R.string.txt_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogoActivity.this.finish();
								GameHelper.terminateProcess();
							}
						}).create().show();
	}

	private void checkActiveNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Only a mobile connection shows the hint; with no active network or with wifi the flow
		// goes straight on to the domain request.
		if (null != networkInfo
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			Toast.makeText(this, R.string.txt_no_wifi_prompt, 2000).show();
		}

		// The domain-list URL and the channel are looked up through GameHelper.getMetaString under
		// the keys endpointgame and channel.
		updateDomain(
				GameHelper.getMetaString(LogoActivity.this, "endpointgame"),
				GameHelper.getMetaString(LogoActivity.this, "channel"));
	}

	/**
	 * Parses the domain response as XML, registers every endpoint element, then hands the same
	 * document to checkGame; any parse or read error shows the server-failure exit dialog.
	 */
	private void setupDomain(String strText) {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			// Entity references stay as reference nodes instead of being replaced by their text.
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document xmlDoc = builder.parse(new InputSource(new StringReader(
					strText)));
			NodeList nodeList = xmlDoc.getElementsByTagName("endpoint");

			// All endpoints are registered before checkGame runs, because checkUpdate reads the
			// "version" endpoint from Domain.
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Element xmlElement = (Element) nodeList.item(i);
				Domain.setEndpoint(xmlElement.getAttribute("name"),
						xmlElement.getAttribute("url"));
			}

			checkGame(xmlDoc);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			msLogger.debug(LogoActivity.class.getName()
					+ "#setupDomain() error occurred!!!", e);
			pushQuitDialog(getString(R.string.txt_connect_server_failed));
		}
	}

	/**
	 * Checks notice elements in document order; only when none has maintain="true" does the flow
	 * continue to checkUpdate.
	 */
	private void checkGame(Document xmlDoc) {
		NodeList nodeList = xmlDoc.getElementsByTagName("notice");

		for (int i = 0; i < nodeList.getLength(); ++i) {
			Element xmlElement = (Element) nodeList.item(i);
			// The first maintenance notice wins: its message is shown in the exit dialog and later
			// notices are not read.
			if (xmlElement.getAttribute("maintain").equals("true")) {
				pushQuitDialog(xmlElement.getAttribute("message"));
				return;
			}
		}

		checkUpdate(Domain.getEndpoint("version"),
				GameHelper.getMetaString(this, "channel"));
	}

	/**
	 * GameHelper.makeLibrary runs on a worker thread; the intent is started and this activity
	 * finished back on the UI thread once it returns.
	 */
	private void launchGame(final Intent intent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				GameHelper.makeLibrary(LogoActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startActivity(intent);
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * First network step: it shows the check-update text and requests the domain list with the
	 * channel as a query parameter.
	 */
	private void updateDomain(String strUrl, String strChannel) {
		((TextView) findViewById(R.id.app_logo_textview))
				.setText(R.string.txt_check_update);
		AsyncHttp.getInstance().doGet(this, strUrl,
				new RequestParams("channel", strChannel),
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						pushQuitDialog(getString(R.string.txt_connect_server_failed));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						setupDomain(responseBody);
					}
				});
	}

	/**
	 * Sends the channel, the apk version code and the asset version to the update endpoint, then
	 * decides from the JSON reply whether to launch or to update.
	 */
	private void checkUpdate(String strUrl, String strChannel) {
		((TextView) findViewById(R.id.app_logo_textview))
				.setText(R.string.txt_check_update);

		RequestParams requestParams = new RequestParams("channel", strChannel);
		requestParams.put("apkver",
				String.valueOf(GameHelper.getVersionCode(this)));
		// The asset version comes from GameHelper.readVersion, given westtravel.dat in the app's
		// files directory and the path assets/ver.dat.
		requestParams.put(
				"assetver",
				String.valueOf(GameHelper.readVersion(new File(getFilesDir(),
						"westtravel.dat"), "assets/ver.dat")));

		AsyncHttp.getInstance().doGet(this, strUrl, requestParams,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						pushQuitDialog(getString(R.string.txt_connect_server_failed));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						try {
							JSONObject version = new JSONObject(responseBody);
							Intent intent = new Intent();

							// Launches at once when "update" is missing or false, or when neither
							// an "asset" nor an "apk" object is present; for example,
							// {"update":true} alone still launches the game.
							if (!version.optBoolean("update", false)
									|| (version.optJSONObject("asset") == null && version
											.optJSONObject("apk") == null)) {
								intent.setClass(
										LogoActivity.this,
										Class.forName(GameHelper.getMetaString(
												LogoActivity.this, "launcher")));
								launchGame(intent);
							} else {
								VersionFile assetFile = new VersionFile(
										version.optJSONObject("asset"));
								VersionFile apkFile = new VersionFile(
										version.optJSONObject("apk"));
								// Both objects may exist yet both be invalid; in that case the
								// game is launched as if there were no update.
								if (!assetFile.isValid()
										&& !apkFile.isValid()) {
									intent.setClass(
											LogoActivity.this,
											Class.forName(GameHelper
													.getMetaString(
															LogoActivity.this,
															"launcher")));
									launchGame(intent);
								} else {
									intent.setClass(LogoActivity.this,
											GameUpdateActivity.class);
									// Only the valid parts are passed on; an invalid part travels
									// as a null extra.
									intent.putExtra("asset",
											assetFile.isValid() ? assetFile
													: null);
									intent.putExtra("apk",
											apkFile.isValid() ? apkFile
													: null);

									// The sizes are summed in bytes and shown in megabytes; for
									// example, 3145728 + 2097152 = 5242880 bytes, which gives 5.0.
									long length = assetFile.getLength()
											+ apkFile.getLength();
									String message = String
											.format(getString(R.string.txt_update_resource_prompt),
													length / 1024.0f
															/ 1024.0f);
									AlertDialog.Builder builder = new AlertDialog.Builder(
											LogoActivity.this);
									builder.setMessage(message)
											.setCancelable(false)
											.setPositiveButton(
													R.string.txt_update,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Update is accepted: GameUpdateActivity takes over
															// and this screen closes.
															startActivity(intent);
															finish();
														}
													})
											.setNegativeButton(
													R.string.txt_exit,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Declining the update closes this screen without
															// launching the game.
															finish();
														}
													}).create().show();
								}
							}
						} catch (JSONException | ClassNotFoundException e) {
							// A malformed JSON body, or a launcher name that does not resolve to a
							// class, is only logged, and the activity finishes without showing a
							// dialog.
							msLogger.debug(LogoActivity.class.getName()
									+ "#checkUpdate() failed to launch game!!!",
									e);
							finish();
						}
					}
				});
	}
}

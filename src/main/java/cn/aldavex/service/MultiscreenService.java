/*
 * Keeps a RemoteAdapterTV responder running for the service's whole lifetime: it is created and
 * started in onCreate and stopped in onDestroy, and onBind returns null, so clients start the
 * service but cannot bind to it.
 */
package cn.aldavex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.elmetra.core.RemoteAdapterTV;

/**
 * Runs the LAN discovery responder while the service lives.
 */
public class MultiscreenService extends Service {

	private RemoteAdapterTV mRemoteAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mRemoteAdapter = new RemoteAdapterTV(this);
		mRemoteAdapter.start();
	}

	@Override
	public void onDestroy() {
		mRemoteAdapter.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

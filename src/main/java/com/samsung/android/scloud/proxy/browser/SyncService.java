/*
 * Builds one SyncAdapter from the application context in onCreate, which Android runs before
 * onBind, and gives each binding client that adapter's binder.
 */
package com.samsung.android.scloud.proxy.browser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hands Android the SyncAdapter's binder. */
public class SyncService extends Service {

	private SyncAdapter mSyncAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mSyncAdapter = new SyncAdapter(getApplicationContext(), true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mSyncAdapter.getSyncAdapterBinder();
	}
}

package com.samsung.android.scloud.proxy.browser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Android binds it for android.content.SyncAdapter; it hands on the SyncAdapter. */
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

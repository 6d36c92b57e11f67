/*
 * Plays the system's sync manager in tests: start takes authority and account type from the app's
 * sync-adapter metadata, registers the provider and DataSync binding and binds the adapter
 * service; sync calls startSync as the system uid and steps the adapter's thread.
 */
package com.samsung.android.scloud.proxy.browser;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.android.browser.BrowserProvider;
import com.sec.android.sCloudSync.DataSync;
import com.sec.android.sCloudSync.IDataSync.IDataSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBinder;
import org.xmlpull.v1.XmlPullParser;

/** Stand-in for Android's sync manager; run() is the start. */
@RunWith(RobolectricTestRunner.class)
public class SyncManager {

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	String mAuthority;
	Account mAccount;
	final Bundle mExtras = new Bundle();
	ISyncAdapter mSyncAdapter;
	volatile SyncResult mResult;

	final ISyncContext mSyncContext = new ISyncContext.Stub() {

		@Override
		public void sendHeartbeat() {
		}

		@Override
		public void onFinished(SyncResult result) {
			mResult = result;
		}
	};

	void start(IDataSync.Stub dataSync) throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("android.content.SyncAdapter").setPackage(application.getPackageName());
		ServiceInfo serviceInfo = application.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
		XmlResourceParser parser = serviceInfo.loadXmlMetaData(application.getPackageManager(), intent.getAction());
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		mAuthority = parser.getAttributeValue(ANDROID, "contentAuthority");
		mAccount = new Account("user", parser.getAttributeValue(ANDROID, "accountType"));

		Robolectric.setupContentProvider(BrowserProvider.class, mAuthority);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.sec.android.sCloudSync.Browser").setPackage("com.sec.android.sCloudSync"),
				new ComponentName("com.sec.android.sCloudSync", "DataSync"), dataSync);
		Service service = Robolectric.setupService(Class.forName(serviceInfo.name).asSubclass(Service.class));
		mSyncAdapter = ISyncAdapter.Stub.asInterface(service.onBind(intent));
	}

	/** Syncs as the system does; where the sync waits, connects it, or else returns its thread. */
	Thread sync(boolean connect) throws Exception {
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		mResult = null;
		mSyncAdapter.startSync(mSyncContext, mAuthority, mAccount, mExtras);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			while (thread.getName().startsWith("SyncAdapterThread") && thread.isAlive()) {
				if (thread.getState() == Thread.State.WAITING || thread.getState() == Thread.State.BLOCKED) {
					if (!connect) return thread;
					shadowOf(Looper.getMainLooper()).idle();
				}
				thread.join(10);
			}
		}
		return null;
	}

	@Test
	public void run() throws Exception {
		SyncResult answer = new SyncResult();
		answer.stats.numInserts = 2;
		start(new DataSync(answer));
		sync(true);
		System.out.println("first sync: " + mResult);
		sync(true);
		System.out.println("second sync: " + mResult);
	}
}

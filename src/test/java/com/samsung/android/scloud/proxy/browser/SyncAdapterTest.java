/*
 * Drives the app's SyncAdapter through the SyncManager harness against the DataSync stub. In
 * syncTwice, which each test starts with, an authority's first sync ends with an empty SyncResult
 * without reaching DataSync, and the next passes account, authority and extras to DataSync and
 * returns its answer; the tests then check cancelling, failures and release of the service
 * binding.
 */
package com.samsung.android.scloud.proxy.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SyncResult;
import android.content.SyncStats;
import android.os.RemoteException;

import com.android.browser.BrowserProvider;
import com.sec.android.sCloudSync.DataSync;
import com.sec.android.sCloudSync.IDataSync.DataSyncResult;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

	private final SyncManager mManager = new SyncManager();
	private final SyncResult mAnswer = new SyncResult();
	private final ShadowApplication mApplication = shadowOf(RuntimeEnvironment.getApplication());

	/** The start, the first sync, which is deferred, and the next. */
	private SyncResult syncTwice(DataSync dataSync) throws Exception {
		mManager.mExtras.putString("key", "value");
		mManager.start(dataSync);
		mManager.sync(true);
		// SyncResult has no equals of its own, so results are compared by their toString text.
		assertEquals(new SyncResult().toString(), mManager.mResult.toString());
		assertNull(dataSync.mAccountName);
		mManager.sync(true);
		return mManager.mResult;
	}

	@Test
	public void firstSyncOfEachAuthorityIsDeferredAndLaterOnesHandedOn() throws Exception {
		// Distinct values 1, 2, 3 and so on in every long SyncStats field and in delayUntil make
		// any field lost or swapped in transit change the compared text.
		long value = 0;
		for (Field field : SyncStats.class.getFields()) {
			if (field.getType() == long.class) field.setLong(mAnswer.stats, ++value);
		}
		mAnswer.delayUntil = ++value;
		mAnswer.databaseError = mAnswer.fullSyncRequested = mAnswer.moreRecordsToGet = true;
		mAnswer.partialSyncUnavailable = mAnswer.tooManyDeletions = mAnswer.tooManyRetries = true;
		DataSync dataSync = new DataSync(mAnswer);

		assertEquals(mAnswer.toString(), syncTwice(dataSync).toString());
		// The deferred first sync asked for a new sync of the browser authority, carrying the same
		// extras.
		assertEquals("value", ShadowContentResolver.getStatus(mManager.mAccount, "com.android.browser").syncExtras.getString("key"));
		assertEquals("user", dataSync.mAccountName);
		assertEquals("com.android.browser", dataSync.mAuthority);
		assertEquals("value", dataSync.mExtras.getString("key"));
		assertEquals(1, mApplication.getUnboundServiceConnections().size());

		// Connected between the check and the wait.
		Thread thread;
		// While the test holds sServiceLock, the sync thread is blocked on it and idling the main
		// looper delivers the connection; the join then shows the thread still ends rather than
		// waiting forever.
		synchronized (ReflectionHelpers.getStaticField(SyncAdapter.class, "sServiceLock")) {
			thread = mManager.sync(false);
			ShadowLooper.idleMainLooper();
		}
		thread.join(5000);
		thread.interrupt();
		assertFalse(thread.isAlive());

		// A second authority is deferred afresh, which shows as exactly one requestSync for it.
		Robolectric.setupContentProvider(BrowserProvider.class, mManager.mAuthority = "other");
		mManager.sync(true);
		assertEquals(1, ShadowContentResolver.getStatus(mManager.mAccount, "other").syncRequests);
	}

	@Test
	public void cancel() throws Exception {
		DataSync dataSync = new DataSync(mAnswer) {
			@Override
			public DataSyncResult performSync(String accountName, String authority, DataSyncResult dataSyncResult) throws RemoteException {
				mManager.mSyncAdapter.cancelSync(mManager.mSyncContext);
				return super.performSync(accountName, authority, dataSyncResult);
			}
		};
		syncTwice(dataSync);
		assertEquals(1, dataSync.mCancelCount);
		assertEquals(1, mApplication.getUnboundServiceConnections().size());
		assertNull(mManager.mResult);

		// A cancel while the thread waits for its connection ends it without calling DataSync
		// again.
		Thread thread = mManager.sync(false);
		mManager.mSyncAdapter.cancelSync(mManager.mSyncContext);
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(1, dataSync.mCancelCount);
	}

	@Test
	public void failuresShowAnIoError() throws Exception {
		assertEquals(1, syncTwice(new DataSync(null)).stats.numIoExceptions);
		// A binding failure is reported the same way as DataSync's RemoteException.
		mApplication.declareActionUnbindable("com.sec.android.sCloudSync.Browser");
		mManager.sync(true);
		assertEquals(1, mManager.mResult.stats.numIoExceptions);
	}
}

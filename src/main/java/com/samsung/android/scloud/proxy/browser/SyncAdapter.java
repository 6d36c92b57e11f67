/*
 * Forwards each sync request to a remote IDataSync service and copies its outcome back. The first
 * request for an authority only queues another sync and returns. Later requests bind to the
 * service and block on sServiceLock until onServiceConnected publishes mService and notifies. They
 * then call performSync, copy the returned SyncResult fields and unbind. onSyncCanceled either
 * cancels the remote sync and unbinds, or, when no service is connected, notifies the lock so a
 * waiting onPerformSync wakes and finds mService null.
 */
package com.samsung.android.scloud.proxy.browser;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.android.sCloudSync.IDataSync.DataSyncResult;
import com.sec.android.sCloudSync.IDataSync.IDataSync;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	private static final String TAG = "SyncAdapter-Browser-Proxy";
	private static final String BIND_INTENT = "com.sec.android.sCloudSync.Browser";
	public static final String META_NAME = "SyncMetaDataBrowser";
	/**
	 * Because it is static, every instance shares this one monitor; the connection callback
	 * notifies on it and onPerformSync waits on it.
	 */
	private static final Object sServiceLock = new Object();

    /**
     * The connection callback sets this and clears it on disconnect; onPerformSync reads it after
     * its wait to decide whether to call the service.
     */
    private IDataSync mService = null;
    /**
     * This is true only between a successful bindService and unbindService, so each bind is
     * released at most once.
     */
    private boolean mBound = false;
    private Context mContext = null;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
        mContext = context;
	}

	/**
	 * Returns true once per authority, because an absent flag reads as true and is then stored as
	 * false. For example, the first call for "a" reads true, writes false and returns true; the
	 * next call reads false and returns false.
	 */
	protected synchronized boolean syncRequestControl(String authority) {

		SharedPreferences sharedPreferences = mContext.getSharedPreferences(META_NAME,Context.MODE_PRIVATE);

		boolean bFirst = sharedPreferences.getBoolean(authority, true);

		if (bFirst) {
			LOG.f(TAG, "First request");

			// commit writes synchronously, so the flag is stored before the re-queued sync can
			// read it.
			sharedPreferences.edit().putBoolean(authority, false).commit();
		}

		return bFirst;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {

		LOG.f(TAG, "onPerformSync - started.");

		// The first request is skipped and re-queued with the same account, authority and extras;
		// that queued run finds the flag false and proceeds.
		if (syncRequestControl(authority)) {
			ContentResolver.requestSync(account, authority, extras);
			LOG.f(TAG, "onPerformSync - ignored and finished.");
			return;
		}
		
		Intent intent = new Intent(BIND_INTENT).setPackage("com.sec.android.sCloudSync");
        // A false result means no connection callback will arrive, so the else branch counts an
        // I/O error.
        boolean bResult = mContext.bindService(intent, mDataSyncConnection, Context.BIND_AUTO_CREATE);
		if(bResult)
		{
			mBound = true;
	    	DataSyncResult dataSyncResult = DataSyncResult.CREATOR.createFromParcel(null);
	    	dataSyncResult.setBundle(extras);
	    	dataSyncResult.setSyncResult(syncResult);
	   
			synchronized (sServiceLock) {
		    	// mService is checked while the lock is held, so the wait is skipped if the
		    	// connection already arrived. A notify from onSyncCanceled or an interrupt also
		    	// ends the wait with mService possibly still null.
		    	if (mService == null)
		    	{
					try {
						sServiceLock.wait();
					} catch (InterruptedException e) {
						LOG.f(TAG, "onPerformSync - interrupted.");
					}
		    	}
			}

	        try
	        {
	        	if(mService != null)
	        	{
					// Each field is copied separately because the remote result is a separate
					// object, and the framework reads only the SyncResult it passed in.
					SyncResult syncResultfromDataSync = mService.performSync(account.name, authority, dataSyncResult).getSyncResult();

					// copy the remote result into the caller's SyncResult
					syncResult.databaseError = syncResultfromDataSync.databaseError;
					syncResult.delayUntil = syncResultfromDataSync.delayUntil;
					syncResult.fullSyncRequested = syncResultfromDataSync.fullSyncRequested;
					syncResult.moreRecordsToGet = syncResultfromDataSync.moreRecordsToGet;
					syncResult.partialSyncUnavailable = syncResultfromDataSync.partialSyncUnavailable;
					syncResult.stats.numAuthExceptions = syncResultfromDataSync.stats.numAuthExceptions;
					syncResult.stats.numConflictDetectedExceptions = syncResultfromDataSync.stats.numConflictDetectedExceptions;
					syncResult.stats.numDeletes = syncResultfromDataSync.stats.numDeletes;
					syncResult.stats.numEntries = syncResultfromDataSync.stats.numEntries;
					syncResult.stats.numInserts = syncResultfromDataSync.stats.numInserts;
					syncResult.stats.numIoExceptions = syncResultfromDataSync.stats.numIoExceptions;
					syncResult.stats.numParseExceptions = syncResultfromDataSync.stats.numParseExceptions;
					syncResult.stats.numSkippedEntries = syncResultfromDataSync.stats.numSkippedEntries;
					syncResult.stats.numUpdates = syncResultfromDataSync.stats.numUpdates;
					syncResult.tooManyDeletions = syncResultfromDataSync.tooManyDeletions;
					syncResult.tooManyRetries = syncResultfromDataSync.tooManyRetries;
	        	}
	        	else
	        	{
	        		LOG.f(TAG, "DATA SYNC service is not connected.");
	        	}
	        }
	        catch (RemoteException e) 
	        {
	            // A remote failure is counted as an I/O exception, which SyncResult reports as a
	            // soft error.
	            syncResult.stats.numIoExceptions++;
	            LOG.f(TAG, "onPerformSync: FAILED - IDataSync.");
	        }
			// This runs whether or not the remote call succeeded, so every successful bind is
			// released here.
			unbindService();

			LOG.f(TAG, "onPerformSync - finished.");
		}
		else
		{
			syncResult.stats.numIoExceptions++;
			LOG.f(TAG, "bind DataSync service is FAILED.");
		}
	}

	/**
	 * Does nothing when not bound; clearing mService makes later checks treat the service as
	 * gone.
	 */
	private synchronized void unbindService()
	{
		if(mBound)
		{
	        mContext.unbindService(mDataSyncConnection);
	        mService = null;
	        mBound = false;
	    }
	}
	
    private ServiceConnection mDataSyncConnection = new ServiceConnection()
    {
        // Called when the connection with the service is established
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
        	// asInterface returns null for a null binder, and only a non-null interface wakes the
        	// waiting sync.
        	mService = IDataSync.Stub.asInterface(service);
        	
			if(mService == null)
			{
				LOG.f(TAG, "onServiceConnected : There is BindingService Error.");							
			} else {
				synchronized (sServiceLock) {
					sServiceLock.notify();
				}
				LOG.f(TAG, "onServiceConnected : Binded.");								
			}
        }
     
        // Called when the connection with the service disconnects unexpectedly
        @Override
        public void onServiceDisconnected(ComponentName className) 
        {
        	// Clearing it here makes a later onSyncCanceled take the notify branch instead of
        	// calling the service.
        	mService = null;
        	LOG.f(TAG, "onServiceDisconnected");
        }
    };

	@Override
	public void onSyncCanceled() {
		super.onSyncCanceled();

		LOG.f(TAG, "onSyncCanceled - started.");

        try
        {
        	if(mService != null)
        	{
        		mService.cancelSync();
        		// After this, onPerformSync's own unbindService finds mBound false and does
        		// nothing.
        		unbindService();
        	}
        	else
        	{
				// This wakes an onPerformSync still waiting for the connection, which then logs
				// that the service is not connected and unbinds.
				synchronized (sServiceLock) {
					sServiceLock.notify();
				}
        	}
        }
        catch (RemoteException e) 
        {
            LOG.f(TAG, "onSyncCanceled: FAILED - IDataSync.");
        }

		LOG.f(TAG, "onSyncCanceled - finished.");
	}
}

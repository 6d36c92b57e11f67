package com.sec.android.sCloudSync;

import android.content.SyncResult;
import android.os.*;

import com.sec.android.sCloudSync.IDataSync.DataSyncResult;
import com.sec.android.sCloudSync.IDataSync.IDataSync;

/** Stand-in for the DataSync service of com.sec.android.sCloudSync: answers with what it was given, fails if nothing. */
public class DataSync extends IDataSync.Stub {

	public String mAccountName;
	public String mAuthority;
	public Bundle mExtras;
	public int mCancelCount;
	private final SyncResult mAnswer;

	public DataSync(SyncResult answer) {
		mAnswer = answer;
	}

	/** It runs in another process: calls reach it through Parcels. */
	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return null;
	}

	@Override
	public DataSyncResult performSync(String accountName, String authority, DataSyncResult dataSyncResult) throws RemoteException {
		mAccountName = accountName;
		mAuthority = authority;
		mExtras = dataSyncResult.getBundle();
		if (mAnswer == null) throw new RemoteException();
		DataSyncResult answer = DataSyncResult.CREATOR.createFromParcel(null);
		answer.setSyncResult(mAnswer);
		return answer;
	}

	@Override
	public void cancelSync() {
		mCancelCount++;
	}
}

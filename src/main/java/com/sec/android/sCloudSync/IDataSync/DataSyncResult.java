/*
 * Carries a sync's extras Bundle and its SyncResult across IDataSync: writeToParcel writes the
 * bundle and then the typed SyncResult, and the creator reads them back in that same order, so the
 * two must change together.
 */
package com.sec.android.sCloudSync.IDataSync;

import android.content.SyncResult;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The extras and the SyncResult of a sync, as they cross IDataSync. */
public class DataSyncResult implements Parcelable {

	private Bundle mBundle;
	private SyncResult mSyncResult;

	public static final Parcelable.Creator<DataSyncResult> CREATOR = new Parcelable.Creator<DataSyncResult>() {

		@Override
		public DataSyncResult createFromParcel(Parcel in) {
			DataSyncResult dataSyncResult = new DataSyncResult();
			// A null parcel yields a result whose bundle and SyncResult are both null.
			if (in != null) {
				dataSyncResult.mBundle = in.readBundle(DataSyncResult.class.getClassLoader());
				dataSyncResult.mSyncResult = in.readTypedObject(SyncResult.CREATOR);
			}
			return dataSyncResult;
		}

		@Override
		public DataSyncResult[] newArray(int size) {
			return new DataSyncResult[size];
		}
	};

	public Bundle getBundle() {
		return mBundle;
	}

	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	public SyncResult getSyncResult() {
		return mSyncResult;
	}

	public void setSyncResult(SyncResult syncResult) {
		mSyncResult = syncResult;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(mBundle);
		// The typed write puts a null marker first, so a null SyncResult comes back as null.
		dest.writeTypedObject(mSyncResult, flags);
	}
}

/*
 * Client-side binder proxy for a process observer. Each callback writes its record into a Parcel
 * and sends a one-way transaction to the remote binder, using codes 1 to 5 for added, changed,
 * removed, state-changed and package-changed.
 */
package com.android.vcamera.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

public class SpProcessObserverProxy implements RemoteServiceInterface {
    private IBinder binder;

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    public SpProcessObserverProxy(IBinder remote) {
        this.binder = remote;
    }

    @Override
    public void onProcessAdded(SpProcessRecord newPr) {
        transactRecord(newPr, 1);
    }

    @Override
    public void onProcessChanged(SpProcessRecord pr) {
        transactRecord(pr, 2);
    }

    @Override
    public void onProcessRemoved(SpProcessRecord pr) {
        transactRecord(pr, 3);
    }

    @Override
    public void onProcessStateChanged(SpProcessRecord pr) {
        transactRecord(pr, 4);
    }

    @Override
    public void onPackageChanged(SpPackageRecord spPackageRecord) {
        transactRecord(spPackageRecord, 5);
    }

    /**
     * Writes the interface token, then either 1 followed by the record or 0 for a null record.
     * One-way means no reply parcel and no wait. A RemoteException is logged, not thrown, and the
     * parcel is recycled on every path.
     */
    private void transactRecord(Parcelable record, int code) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpProcessObserver");
            if (record != null) {
                data.writeInt(1);
                record.writeToParcel(data, 1);
            } else {
                data.writeInt(0);
            }
            this.binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Logger2.error("onProcessEvent proxy failed", e);
        } finally {
            data.recycle();
        }
    }
}

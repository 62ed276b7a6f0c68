package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

/**
 * Binder stub that receives process and package events under the SpProcessObserver descriptor,
 * with codes 1 to 5 as SpProcessObserverProxy sends them.
 */
public abstract class TaskObserverStub extends Binder implements RemoteServiceInterface {
    public TaskObserverStub() {
        attachInterface(this, "com.vivo.common.SpProcessObserver");
    }

    /**
     * Null in gives null out. A same-process binder yields the local object; any other binder is
     * wrapped in a proxy.
     */
    public static RemoteServiceInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("com.vivo.common.SpProcessObserver");
        if (queryLocalInterface instanceof RemoteServiceInterface) {
            return (RemoteServiceInterface) queryLocalInterface;
        }
        return new SpProcessObserverProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Each record comes after a presence flag: 1 and the record, or 0 for null.
     */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString("com.vivo.common.SpProcessObserver");
            return true;
        }
        if (code < 1 || code > 5) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.vivo.common.SpProcessObserver");
        if (code == 5) {
            onPackageChanged(data.readInt() != 0 ? SpPackageRecord.CREATOR.createFromParcel(data) : null);
            return true;
        }
        SpProcessRecord record = data.readInt() != 0 ? SpProcessRecord.CREATOR.createFromParcel(data) : null;
        if (code == 1) {
            onProcessAdded(record);
        } else if (code == 2) {
            onProcessChanged(record);
        } else if (code == 3) {
            onProcessRemoved(record);
        } else {
            onProcessStateChanged(record);
        }
        return true;
    }
}

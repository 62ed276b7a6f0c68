package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.proc.SpProcessRecord;

/**
 * Binder stub that receives activity changes under the SpActivityObserver descriptor.
 */
public abstract class SpActivityObserverStub extends Binder implements RemoteCameraCallback {
    public SpActivityObserverStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null in gives null out. A same-process binder yields the local object; any other binder is
     * wrapped in a proxy.
     */
    public static RemoteCameraCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
        if (queryLocalInterface instanceof RemoteCameraCallback) {
            return (RemoteCameraCallback) queryLocalInterface;
        }
        return new SpActivityObserverProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code != ACTIVITY_CHANGED) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        onActivityChanged(data.readInt(), data.readTypedObject(SpProcessRecord.CREATOR),
                ParcelStringWriter.readString(data), ParcelStringWriter.readString(data), data.readInt(),
                data.readTypedObject(SpProcessRecord.CREATOR), data.readInt(), data.readInt() == 1);
        return true;
    }
}

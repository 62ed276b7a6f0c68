package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that receives misc callbacks under the SpMiscObserver descriptor.
 */
public abstract class MiscObserverStub extends Binder implements MiscObserver {
    public MiscObserverStub() {
        attachInterface(this, "com.vivo.common.SpMiscObserver");
    }

    /**
     * Null in gives null out. A same-process binder yields the local object; any other binder is
     * wrapped in a proxy.
     */
    public static MiscObserver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("com.vivo.common.SpMiscObserver");
        if (queryLocalInterface instanceof MiscObserver) {
            return (MiscObserver) queryLocalInterface;
        }
        return new SpMiscObserverProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Code 1 carries the token and the bundle, in the order SpMiscObserverProxy writes them.
     */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString("com.vivo.common.SpMiscObserver");
            return true;
        }
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.vivo.common.SpMiscObserver");
        onMiscCallBack(ParcelStringWriter.readString(data), data.readBundle());
        return true;
    }
}

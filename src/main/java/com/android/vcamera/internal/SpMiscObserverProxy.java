/*
 * Client-side Binder proxy for the SpMiscObserver interface. onMiscCallBack writes the interface
 * token, the token string and the bundle, in that order, and the receiving side must read them in
 * the same order. It sends them as a one-way FIRST_CALL_TRANSACTION, so the caller does not wait
 * and no reply parcel is used.
 */
package com.android.vcamera.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class SpMiscObserverProxy implements MiscObserver {
    private IBinder binder;

    public SpMiscObserverProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onMiscCallBack(String token, Bundle result) {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.vivo.common.SpMiscObserver");
            ParcelStringWriter.writeString(_data, token);
            _data.writeBundle(result);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, _data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Logger2.error("onMiscCallBack proxy failed", e);
        } finally {
            // The parcel is recycled on every path, including failure.
            _data.recycle();
        }
    }
}

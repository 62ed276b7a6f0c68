/*
 * Forwards native process start and death events to a remote observer through the wrapped IBinder,
 * sending each as a one-way transaction with code 1 for start and 2 for death. One-way calls
 * return without waiting for the remote side and use no reply parcel.
 */
package com.android.vcamera.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.proc.SpNativeProcessRecord;

/**
 * Binder proxy that forwards native process events as one-way transactions.
 */
public class ProcessObserverProxy implements NativeProcessObserver {
    private final IBinder binder;

    public ProcessObserverProxy(IBinder binder) {
        this.binder = binder;
    }

    /**
     * The parcel is recycled in finally even when transact throws; a RemoteException is logged and
     * not rethrown, so callers never see a delivery failure.
     */
    private void transactEvent(Parcelable event, int eventId) {
        Parcel args = Parcel.obtain();
        try {
            // 写入对应的 android.os.IInterface 描述
            args.writeInterfaceToken("com.vivo.common.SpNativeProcessObserver");
            // 将传递进来的 event 封装成参数中，将通过 binder 进行事件回调
            args.writeTypedObject(event, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            // 通过 binder 进行进程的回调
            binder.transact(eventId,args,null,IBinder.FLAG_ONEWAY);
        } catch(RemoteException exception) {
            Logger2.error("transactEvent proxy failed", exception);
        } finally {
            args.recycle();
        }
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return binder;
    }

    @Override // NativeProcessObserver
    public void onProcessDied(SpNativeProcessRecord process) {
        transactEvent(process, 2);
    }
    @Override // NativeProcessObserver
    public void onProcessStarted(SpNativeProcessRecord process) {
        transactEvent(process, 1);
    }
}

/*
 * Client-side binder proxy that forwards scene changes to a remote observer as one-way
 * transactions. onSceneChanged logs and passes the major scene, minor scene and extras to
 * transactEvent. transactEvent writes them after the interface token into a pooled Parcel and
 * sends transaction code 1 without a reply.
 */
package com.android.vcamera.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class SceneEventObserverProxy implements IVivoCameraDevice {
    private IBinder binder;

    public SceneEventObserverProxy(IBinder remote) {
        binder = remote;
    }

    private void transactEvent(int majorType, int minorType, Bundle extra, int type) {
        Parcel data = Parcel.obtain();
        try {
            Logger2.info("SceneEventObserverProxy transactEvent major: " + majorType + ", code: " + type +
                    ", extra: " + ((extra != null) ? extra.toString() : "null"));
            // Write order is token, major, minor, bundle; the receiving side must read in the same
            // order.
            data.writeInterfaceToken("com.vivo.common.SceneEventObserver");
            data.writeInt(majorType);
            data.writeInt(minorType);
            data.writeBundle(extra);
            // With FLAG_ONEWAY the call does not wait, so no reply parcel is passed; a
            // RemoteException is logged, not rethrown.
            binder.transact(type, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Logger2.error("transactEvent proxy failed", e);
        } finally {
            // Recycled in finally so the pooled Parcel is returned even when the transaction
            // throws.
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onSceneChanged(int majorScene, int minorScene, Bundle extras) {
        Logger2.info("major scene: " + majorScene + ", minor scene: " + minorScene + ", extra: "
                + ((extras != null) ? extras.toString() : "null"));

        transactEvent(majorScene, minorScene, extras, 1);
    }
}

package com.android.vcamera.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that receives scene changes under the SceneEventObserver descriptor.
 */
public abstract class SceneEventObserverStub extends Binder implements IVivoCameraDevice {
    public SceneEventObserverStub() {
        attachInterface(this, "com.vivo.common.SceneEventObserver");
    }

    /**
     * Null in gives null out. A same-process binder yields the local object; any other binder is
     * wrapped in a proxy.
     */
    public static IVivoCameraDevice asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("com.vivo.common.SceneEventObserver");
        if (queryLocalInterface instanceof IVivoCameraDevice) {
            return (IVivoCameraDevice) queryLocalInterface;
        }
        return new SceneEventObserverProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Code 1 carries the major scene, the minor scene and the extras, in the order
     * SceneEventObserverProxy writes them.
     */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString("com.vivo.common.SceneEventObserver");
            return true;
        }
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.vivo.common.SceneEventObserver");
        onSceneChanged(data.readInt(), data.readInt(), data.readBundle());
        return true;
    }
}

package com.android.vcamera.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.proc.SpProcessRecord;

/**
 * Client side of the activity observer binder. The change is sent one way under code 1.
 */
public class SpActivityObserverProxy implements RemoteCameraCallback {
    private IBinder binder;

    public SpActivityObserverProxy(IBinder remote) {
        this.binder = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    /**
     * SpActivityObserverStub reads the fields in this order.
     */
    @Override
    public void onActivityChanged(int changeReason, SpProcessRecord lastActivity, String activityPkg, String activityName, int activityUid, SpProcessRecord lastSpace, int spaceId, boolean attached) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(changeReason);
            data.writeTypedObject(lastActivity, 0);
            ParcelStringWriter.writeString(data, activityPkg);
            ParcelStringWriter.writeString(data, activityName);
            data.writeInt(activityUid);
            data.writeTypedObject(lastSpace, 0);
            data.writeInt(spaceId);
            data.writeInt(attached ? 1 : 0);
            this.binder.transact(ACTIVITY_CHANGED, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Logger2.error("onActivityChanged proxy failed", e);
        } finally {
            data.recycle();
        }
    }
}
